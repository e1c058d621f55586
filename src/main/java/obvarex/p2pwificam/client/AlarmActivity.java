/*
 * Publishes its CameraNameAdapter through the static listAdapter so that other screens can refresh
 * it. A tapped row opens AlarmLogActivity with the DID and name of the camera at the same index in
 * the shared camera list.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.CameraNameAdapter;

import media.p2pwificam.client.R;

/**
 * Alarm tab: lists the cameras; a row opens that camera's alarm log.
 */
public class AlarmActivity extends BaseActivity {

	// Other screens refresh this list when cameras are added or removed
	public static BaseAdapter listAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_activity);
		ListView listView = (ListView) findViewById(R.id.alarm_camera_list);
		listView.setEmptyView(findViewById(R.id.alarm_camera_empty));
		listAdapter = new CameraNameAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the row position as an index into ms_arrCamObjs, which assumes the adapter
				// lists cameras in that same order.
				CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
				Intent intent = new Intent(AlarmActivity.this, AlarmLogActivity.class);
				intent.putExtra("cameraid", camObj.getDid());
				intent.putExtra("camera_name", camObj.getName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every return, so cameras added or removed on other screens show up here.
		listAdapter.notifyDataSetChanged();
	}
}
