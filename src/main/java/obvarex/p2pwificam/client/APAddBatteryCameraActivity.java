package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import media.p2pwificam.client.R;

/**
 * Explains adding a battery camera through its own access point; Next opens the Wi-Fi form in
 * battery mode.
 */
public class APAddBatteryCameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showForm(R.layout.ap_add_battery_camera);
		((Button) findViewById(R.id.form_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is not finished, so Back from the Wi-Fi form returns here.
				startActivity(new Intent(APAddBatteryCameraActivity.this, ConfigureWifiActivity.class).putExtra("battery", true));
			}
		});
	}
}
