/*
 * Loads the camera's current user and password into two fields. Saving writes them to the list
 * entry and the database, then reconnects the camera so the next login uses them.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.samplesep2p_appsdk.CamObj;

import media.p2pwificam.client.R;
import obvarex.p2pipcam.util.CameraDatabase;

/**
 * Edits the user and password the app logs in to a camera with.
 */
public class SettingUserActivity extends BaseActivity {

	private CamObj cam = null;
	private EditText userEdit = null;
	private EditText pwdEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cam = showCameraForm(R.layout.setting_user);
		if (cam == null)
			return;
		userEdit = (EditText) findViewById(R.id.form_user);
		pwdEdit = (EditText) findViewById(R.id.form_pwd);
		userEdit.setText(cam.getUser());
		pwdEdit.setText(cam.getPwd());

		((Button) findViewById(R.id.form_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Only the user is trimmed; spaces in the password are kept as typed.
		String user = userEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString();
		// A user that is empty after trimming is refused, and nothing is saved.
		if (user.length() == 0) {
			showToast(R.string.form_user_empty);
			return;
		}
		String did = cam.getDid();
		String name = cam.getName();
		// The list entry is updated before the database row, and both are keyed by the camera's
		// did.
		IpcamClientActivity.cameraListAdapter.UpdateCamera(did, name, did, user, pwd);
		CameraDatabase.getInstance(this).updateCamera(did, name, did, user, pwd);
		// Log in again with the new user and password
		cam.disconnectDev();
		cam.connectDev();
		IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
		showToast(R.string.form_saved);
		finish();
	}
}
