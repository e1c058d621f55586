package obvarex.p2pwificam.client.other;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;

import obvarex.p2pipcam.adapter.AllVideoCheckAdapter;
import obvarex.p2pipcam.utils.DateDialog;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;

import media.p2pwificam.client.R;

/**
 * The recordings on a camera's card (on an NVR, of channel "nfocus") for one day; DateDialog picks
 * the day and type and asks the camera, which answers with message 425 after refilling its record list.
 */
public class AllVideoCheckActivity extends BaseActivity implements IAVListener {

	/**
	 * Both extras are needed in effect: without camobj_index the lookup below gets index -1, which
	 * no list accepts.
	 */
	public static boolean stopPlay = false;
	// Set when leaving, so DateDialog restores its defaults on the next opening
	public static boolean isback = false;
	public static int pageNo = 1;

	private CamObj camObj;
	private AllVideoCheckAdapter adapter;
	private ProgressDialog progressDialog;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_video_check);
		int camIndex = getIntent().getIntExtra("camobj_index", -1);
		int nfocus = getIntent().getIntExtra("nfocus", 0);
		camObj = IpcamClientActivity.ms_arrCamObjs.get(camIndex);
		// An NVR is asked for the chosen channel's recordings
		if (camObj.m_nvrChannelObj != null)
			camObj = camObj.m_nvrChannelObj[nfocus];
		((TextView) findViewById(R.id.video_check_title)).setText(camObj.getName());
		emptyText = (TextView) findViewById(R.id.video_check_empty);
		// The adapter gets the same two indexes that picked camObj above, not camObj itself.
		adapter = new AllVideoCheckAdapter(this, camIndex, nfocus);
		((ListView) findViewById(R.id.video_check_list)).setAdapter(adapter);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tabs_searching));
		((Button) findViewById(R.id.video_check_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		((Button) findViewById(R.id.video_check_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog();
			}
		});
		// The dialog opens at once, so a search can start without pressing the search button.
		showDateDialog();
	}

	private void showDateDialog() {
		// The dialog shows progressDialog; on OK it registers this listener and asks the camera
		new DateDialog(this, camObj, this, progressDialog).show();
	}

	/**
	 * The back button and the Back key both leave through here, so isback is set on every exit.
	 */
	private void goBack() {
		isback = true;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog registered this listener; without removing it, camera messages would keep
		// reaching a finished screen.
		camObj.unregAVListener(this);
		progressDialog.dismiss();
	}

	/**
	 * This screen only lists recordings, so the frame callbacks do nothing.
	 */
	@Override
	public void updateFrameInfo(Object cam, int width, int height) {
	}

	@Override
	public void updateBmpFrame(Object cam, byte[] frame, Bitmap bmp) {
	}

	@Override
	public void updateMsg(Object cam, int msgType, byte[] data, int len, int user) {
		// 425: the camera's record list has been refilled
		if (msgType == 425) {
			// The message may come on any thread, and views may only be touched on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					adapter.notifyDataSetChanged();
					// The empty text shows only when the chosen day has no recordings.
					emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	@Override
	public void updateFrameTimestamp(Object cam, long t1, long t2, int channel) {
	}
}
