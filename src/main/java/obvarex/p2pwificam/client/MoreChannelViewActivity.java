/*
 * Lists the channels of one NVR taken from the shared camera list. The adapter reads camObj; this
 * activity listens to that camera for connection changes and redraws the rows. A tap opens the
 * single live view focused on the tapped channel. The listener is registered in onCreate and
 * removed in onDestroy, so it stays active for as long as the activity exists, even in the
 * background.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.example.samplesep2p_appsdk.TouchedViewActivity;

import obvarex.p2pipcam.adapter.CameraMoreChannelAdapter;

import media.p2pwificam.client.R;

/**
 * The channels of an NVR ("camobj_index"); a row opens the live view of that channel.
 */
public class MoreChannelViewActivity extends BaseActivity implements IAVListener {

	// Read by CameraMoreChannelAdapter in its constructor
	public CamObj camObj;
	private int camIndex;
	private CameraMoreChannelAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_channel_view);
		camIndex = getIntent().getIntExtra("camobj_index", -1);
		// camobj_index must be a valid position in IpcamClientActivity.ms_arrCamObjs; the default
		// of -1 is not one.
		camObj = IpcamClientActivity.ms_arrCamObjs.get(camIndex);
		((TextView) findViewById(R.id.more_channel_title)).setText(camObj.getName());
		((Button) findViewById(R.id.more_channel_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// camObj must be set before this line, since the adapter reads it when it is built.
		adapter = new CameraMoreChannelAdapter(this, this);
		ListView listView = (ListView) findViewById(R.id.more_channel_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreChannelViewActivity.this, TouchedViewActivity.class);
				intent.putExtra("camobj_index", camIndex);
				// The row position is passed on as the channel focus index.
				intent.putExtra("nfocus", position);
				intent.putExtra("turn_nfoucs_type", "single_window");
				startActivity(intent);
			}
		});
		camObj.regAVListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		camObj.unregAVListener(this);
	}

	@Override
	public void updateFrameInfo(Object cam, int width, int height) {
	}

	@Override
	public void updateBmpFrame(Object cam, byte[] frame, Bitmap bmp) {
	}

	@Override
	public void updateMsg(Object cam, int msgType, byte[] data, int len, int user) {
		// 256: connect status changed
		if (msgType == 256) {
			// The adapter is touched only on the UI thread, so the redraw is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void updateFrameTimestamp(Object cam, long t1, long t2, int channel) {
	}
}
