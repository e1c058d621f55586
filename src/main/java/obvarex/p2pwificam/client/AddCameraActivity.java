/*
 * Checks the form, adds the camera to the shared list adapter, saves it in CameraDatabase, gives
 * the camera object its row id and starts its connection, then refreshes the camera list and the
 * alarm list. The in-memory add comes first, so a DID already in the list is rejected before
 * anything is written to the database.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.samplesep2p_appsdk.CamObj;

import java.util.Locale;

import media.p2pwificam.client.R;
import obvarex.p2pipcam.adapter.CameraIMNListAdapter;
import obvarex.p2pipcam.util.CameraDatabase;

/**
 * Form that adds a camera by name, DID, user and password.
 */
public class AddCameraActivity extends BaseActivity {

	private EditText nameEdit = null;
	private EditText didEdit = null;
	private EditText userEdit = null;
	private EditText pwdEdit = null;

	/** The DID as the app keeps it: trimmed, upper-case, spaces removed. */
	public static String formatDid(String did) {
		if (did == null)
			return "";
		// For example, " ab cd-123 " becomes "ABCD-123"; Locale.US keeps the upper-casing the same
		// whatever the device language is.
		return did.trim().toUpperCase(Locale.US).replace(" ", "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showForm(R.layout.add_camera);
		nameEdit = (EditText) findViewById(R.id.form_name);
		didEdit = (EditText) findViewById(R.id.form_did);
		userEdit = (EditText) findViewById(R.id.form_user);
		pwdEdit = (EditText) findViewById(R.id.form_pwd);

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		((Button) findViewById(R.id.form_cancel)).setOnClickListener(close);
		((Button) findViewById(R.id.form_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCamera();
			}
		});
	}

	private void addCamera() {
		String did = formatDid(didEdit.getText().toString());
		String name = nameEdit.getText().toString().trim();
		String user = userEdit.getText().toString().trim();
		// The password is not trimmed, so leading and trailing spaces stay part of it.
		String pwd = pwdEdit.getText().toString();
		if (did.length() == 0) {
			showToast(R.string.form_did_empty);
			return;
		}
		// An empty name shows the DID in the list
		if (name.length() == 0)
			name = did;
		// A null result is shown as a duplicate-DID error, and nothing is saved.
		CamObj cam = IpcamClientActivity.cameraListAdapter.AddCamera(-1, name, did, user, pwd, 0, 1, "0");
		if (cam == null) {
			showToast(R.string.double_did_show);
			return;
		}
		// Type 0, max channel 1 and push "0" match the values given to the list adapter above.
		long id = CameraDatabase.getInstance(this).addCamera(name, did, user, pwd, 0, 1, "0", 255);
		cam.setDBId(id);
		cam.connectDev();
		IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
		// The alarm tab's adapter stays null until that screen has been created.
		if (AlarmActivity.listAdapter != null)
			AlarmActivity.listAdapter.notifyDataSetChanged();
		// The push list of the More screen counts it too
		new CameraIMNListAdapter(this).AddCamera(id, name, did, user, pwd, 0, 1);
		showToast(R.string.add_success);
		finish();
	}
}
