/*
 * Takes the base station from the "camobj_index" extra, then the battery camera at
 * "battery_channel" in its pair array, and finishes when either is missing.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import media.p2pwificam.client.R;

/**
 * Shows the name, online state and power level of one battery camera of a base station.
 */
public class BatteryCameraPirSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CamObj station = showCameraForm(R.layout.battery_pir_setting);
		if (station == null)
			return;
		int channel = getIntent().getIntExtra("battery_channel", 0);
		CamObj[] pairs = station.m_batteryCameraObj;
		// A missing pair array, a channel outside it or an empty slot closes the screen.
		if (pairs == null || channel < 0 || channel >= pairs.length || pairs[channel] == null) {
			finish();
			return;
		}
		CamObj battery = pairs[channel];
		String alias = battery.getBatteryAliasName();
		// With no alias the label uses the 1-based channel, so channel 0 shows "1" followed by the
		// channel string.
		if (alias == null || alias.equals(""))
			alias = (channel + 1) + getString(R.string.channel);
		((TextView) findViewById(R.id.form_info_name)).setText(getString(R.string.form_info_name, alias));
		// 0 is offline
		((TextView) findViewById(R.id.form_info_status)).setText(battery.getBatteryCameraStatus() == 0
				? R.string.battery_camera_offline : R.string.battery_camera_online);
		((TextView) findViewById(R.id.form_power)).setText(getString(R.string.form_power,
				battery.getBatteryCameraPower()));
	}
}
