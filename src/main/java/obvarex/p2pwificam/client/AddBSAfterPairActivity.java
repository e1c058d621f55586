/*
 * Finds the base station in the shared camera list by the "cameraid" extra, then shows its name,
 * DID and battery-camera pair count. The screen registers as an AV listener so that each 481
 * message re-reads the count, and it unregisters in onDestroy. OK opens MainActivity and finishes
 * this screen.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;

import media.p2pwificam.client.R;

/**
 * Tells that a battery base station was added and how many cameras are paired with it; the count
 * follows the base station's pair report (481), which comes once it has connected.
 */
public class AddBSAfterPairActivity extends BaseActivity implements IAVListener {

	private CamObj baseStation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showForm(R.layout.add_bs_after_pair);

		String did = getIntent().getStringExtra("cameraid");
		String name = getIntent().getStringExtra("camera_name");
		// The loop has no break, so with duplicate DIDs the last match is kept; with no match
		// baseStation stays null and the count shows 0.
		for (CamObj cam : IpcamClientActivity.ms_arrCamObjs) {
			if (cam.getDid().equals(did))
				baseStation = cam;
		}
		((TextView) findViewById(R.id.form_bs_added)).setText(getString(R.string.form_bs_added, name, did));
		// The count is shown before the listener is registered, so the screen has a number even if
		// no 481 message ever arrives.
		showPairNum();
		if (baseStation != null)
			baseStation.regAVListener(this);

		((Button) findViewById(R.id.form_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddBSAfterPairActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	private void showPairNum() {
		int pairNum = baseStation == null ? 0 : baseStation.getnBatteryCameraPairNum();
		((TextView) findViewById(R.id.form_paired_num)).setText(getString(R.string.form_paired_num, pairNum));
	}

	@Override
	protected void onDestroy() {
		if (baseStation != null)
			baseStation.unregAVListener(this);
		super.onDestroy();
	}

	@Override
	public void updateMsg(Object cam, int msgType, byte[] data, int len, int user) {
		if (msgType == 481) {
			// The TextView is changed only on the UI thread, so the refresh is posted there
			// whichever thread delivers the message.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPairNum();
				}
			});
		}
	}

	@Override
	public void updateFrameInfo(Object cam, int width, int height) {
	}

	@Override
	public void updateBmpFrame(Object cam, byte[] frame, Bitmap bmp) {
	}

	@Override
	public void updateFrameTimestamp(Object cam, long t1, long t2, int channel) {
	}
}
