package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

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
		listAdapter = new BaseAdapter() {
			public int getCount() {
				return IpcamClientActivity.ms_arrCamObjs.size();
			}

			public Object getItem(int position) {
				return IpcamClientActivity.ms_arrCamObjs.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(AlarmActivity.this).inflate(
							R.layout.camera_name_item, null);
				CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
				((TextView) convertView.findViewById(R.id.item_name)).setText(camObj.getName());
				((TextView) convertView.findViewById(R.id.item_info)).setText(camObj.getDid());
				return convertView;
			}
		};
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		listAdapter.notifyDataSetChanged();
	}
}
