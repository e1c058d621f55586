/*
 * Uses one ListView for two levels: nvrIndex is -1 while the camera list shows and holds the NVR's
 * position while its channels show. A tap on an NVR in the camera list swaps in that NVR's channel
 * adapter. Any other tap opens the recordings screen with the camera position, plus the channel as
 * "nfocus" on a channel list. The back button and back key return to the camera list.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.CameraNameAdapter;
import obvarex.p2pipcam.adapter.ChannelVideoAdapter;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import media.p2pwificam.client.R;

/**
 * Video tab: the cameras; a camera opens its recordings, an NVR first lists its channels.
 */
public class VideoActivity extends BaseActivity {

	private ListView listView;
	private TextView title;
	private Button back;
	private BaseAdapter cameraAdapter;
	private int nvrIndex = -1; // NVR whose channels are shown, -1 on the camera list

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_activity);
		title = (TextView) findViewById(R.id.video_title);
		back = (Button) findViewById(R.id.video_back);
		listView = (ListView) findViewById(R.id.video_list);
		listView.setEmptyView(findViewById(R.id.video_empty));
		cameraAdapter = new CameraNameAdapter(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only on the camera list does the position index the shared camera list; on a
				// channel list it is a channel number.
				if (nvrIndex < 0 && IpcamClientActivity.ms_arrCamObjs.get(position).getM_nDeviceType() == 1) {
					showChannels(position);
					return;
				}
				Intent intent = new Intent(VideoActivity.this, AllVideoCheckActivity.class);
				if (nvrIndex < 0) {
					intent.putExtra("camobj_index", position);
				} else {
					// Channel rows pass the NVR's position and the tapped channel, e.g. an NVR at
					// 2 and channel 3 give camobj_index 2 and nfocus 3.
					intent.putExtra("camobj_index", nvrIndex);
					intent.putExtra("nfocus", position);
				}
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCameras();
			}
		});
		showCameras();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the camera list is refreshed on return; a channel list keeps its adapter.
		if (nvrIndex < 0)
			cameraAdapter.notifyDataSetChanged();
	}

	private void showCameras() {
		nvrIndex = -1;
		title.setText(R.string.tabs_video_title);
		back.setVisibility(View.GONE);
		listView.setAdapter(cameraAdapter);
	}

	private void showChannels(int index) {
		nvrIndex = index;
		CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(index);
		title.setText(camObj.getName());
		back.setVisibility(View.VISIBLE);
		ChannelVideoAdapter adapter = new ChannelVideoAdapter(this, camObj);
		adapter.setOver(true);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves a channel list; on the camera list, it is left to the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && nvrIndex >= 0) {
			showCameras();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
