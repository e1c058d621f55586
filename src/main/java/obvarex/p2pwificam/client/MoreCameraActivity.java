/*
 * Fills the about form with the app's version name, read from the package manager.
 */
package obvarex.p2pwificam.client;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import media.p2pwificam.client.R;

/**
 * About screen: app name, version and a line of text.
 */
public class MoreCameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showForm(R.layout.more_camera_about);

		String version = null;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version falls back to "1.0" when the lookup throws or the package has no version
		// name.
		if (version == null)
			version = "1.0";
		TextView versionText = (TextView) findViewById(R.id.form_version);
		versionText.setText(getString(R.string.form_version, version));
	}
}
