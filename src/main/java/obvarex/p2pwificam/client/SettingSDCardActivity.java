/*
 * Reports whether external storage is mounted, its total and free size from StatFs, and the
 * camera's snapshot count.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import media.p2pwificam.client.R;

/**
 * Shows the phone storage that keeps this app's snapshots and recordings.
 */
public class SettingSDCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CamObj cam = showCameraForm(R.layout.setting_sdcard);
		if (cam == null)
			return;

		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		((TextView) findViewById(R.id.form_storage_state)).setText(mounted
				? R.string.form_storage_mounted : R.string.form_storage_unmounted);
		// When storage is not mounted, the size fields are not set; the snapshot count is shown
		// either way.
		if (mounted) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Sizes are block count times block size in bytes, e.g. 1,000,000 blocks of 4096 bytes
			// give 4,096,000,000, which is then formatted for display.
			long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
			long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
			((TextView) findViewById(R.id.form_storage_total)).setText(getString(R.string.form_storage_total,
					Formatter.formatFileSize(this, total)));
			((TextView) findViewById(R.id.form_storage_free)).setText(getString(R.string.form_storage_free,
					Formatter.formatFileSize(this, free)));
		}
		((TextView) findViewById(R.id.form_snapshots)).setText(getString(R.string.form_snapshots, cam.getSumPic()));
	}
}
