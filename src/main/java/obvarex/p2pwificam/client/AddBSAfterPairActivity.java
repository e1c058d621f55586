package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import media.p2pwificam.client.R;

/**
 * Tells that a battery base station was added and how many cameras are paired with it.
 */
public class AddBSAfterPairActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_bs_after_pair);

		String did = getIntent().getStringExtra("cameraid");
		String name = getIntent().getStringExtra("camera_name");
		int pairNum = 0;
		for (CamObj cam : IpcamClientActivity.ms_arrCamObjs) {
			if (cam.getDid().equals(did))
				pairNum = cam.getnBatteryCameraPairNum();
		}
		((TextView) findViewById(R.id.form_bs_added)).setText(getString(R.string.form_bs_added, name, did));
		((TextView) findViewById(R.id.form_paired_num)).setText(getString(R.string.form_paired_num, pairNum));

		((Button) findViewById(R.id.form_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.form_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddBSAfterPairActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
