/*
 * Collects the camera's DID, name and login with the SSID and password of the target network. It
 * passes them as extras to the guide screen that runs provisioning, then finishes. The battery box
 * chooses both that screen and the type string sent as camera_type and obtain_devtype. The SSID is
 * prefilled from the phone's current connection, and the user field starts as "admin".
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import media.p2pwificam.client.R;

/**
 * Wi-Fi information form that starts provisioning of a camera or a battery base station; the
 * "battery" extra opens it with the battery box ticked.
 */
public class ConfigureWifiActivity extends BaseActivity {

	private EditText didEdit = null;
	private EditText nameEdit = null;
	private EditText userEdit = null;
	private EditText pwdEdit = null;
	private EditText ssidEdit = null;
	private EditText wifiPwdEdit = null;
	private CheckBox batteryBox = null;

	/** True when str contains c. */
	public static boolean containsChar(String str, String c) {
		// A null str gives false instead of throwing.
		return str != null && str.contains(c);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showForm(R.layout.configure_wifi);
		didEdit = (EditText) findViewById(R.id.form_did);
		nameEdit = (EditText) findViewById(R.id.form_name);
		userEdit = (EditText) findViewById(R.id.form_user);
		pwdEdit = (EditText) findViewById(R.id.form_pwd);
		ssidEdit = (EditText) findViewById(R.id.form_ssid);
		wifiPwdEdit = (EditText) findViewById(R.id.form_wifi_pwd);
		batteryBox = (CheckBox) findViewById(R.id.form_battery);
		batteryBox.setChecked(getIntent().getBooleanExtra("battery", false));
		userEdit.setText("admin");

		// Prefill the network the phone is on
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// getSSID wraps a readable name in double quotes, so the quotes are stripped; "<unknown
		// ssid>" leaves the field empty.
		if (info != null && info.getSSID() != null && !"<unknown ssid>".equals(info.getSSID()))
			ssidEdit.setText(info.getSSID().replace("\"", ""));

		((Button) findViewById(R.id.form_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startConfig();
			}
		});
	}

	private void startConfig() {
		String did = AddCameraActivity.formatDid(didEdit.getText().toString());
		String ssid = ssidEdit.getText().toString();
		String name = nameEdit.getText().toString().trim();
		// The DID is checked after formatting, so one made only of spaces becomes empty and is
		// rejected, while the SSID is not trimmed and one made only of spaces passes.
		if (did.length() == 0) {
			showToast(R.string.form_did_empty);
			return;
		}
		if (ssid.length() == 0) {
			showToast(R.string.form_ssid_empty);
			return;
		}
		if (name.length() == 0)
			name = did;
		boolean battery = batteryBox.isChecked();
		// 3 is the battery base station type, 0 a camera
		String type = battery ? "3" : "0";
		Intent intent = new Intent(this, battery ? BatteryGuideBeginConfigActivity.class
				: GuideBeginConfigActivity.class);
		intent.putExtra("wifi_ssid", ssid);
		intent.putExtra("wifi_pwd", wifiPwdEdit.getText().toString());
		intent.putExtra("camera_name", name);
		intent.putExtra("camera_user", userEdit.getText().toString().trim());
		intent.putExtra("camera_pwd", pwdEdit.getText().toString());
		intent.putExtra("camera_type", type);
		intent.putExtra("wifi_mode", 0);
		intent.putExtra("obtain_audiohz", "1");
		intent.putExtra("obtain_wificonfig", "1");
		intent.putExtra("obtain_devtype", type);
		intent.putExtra("cameraid", did);
		startActivity(intent);
		// Finishing takes the form off the back stack, so Back from the guide screen does not
		// return to it.
		finish();
	}
}
