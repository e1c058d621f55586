/*
 * Reads the camera's log rows from CameraDatabase into a list of maps, which a SimpleAdapter binds
 * to the two-line list item with the content above the time. loadLogs runs once in onCreate and
 * again on each "alarm_log_action" broadcast that arrives between onCreate and onDestroy. Each
 * reload rebuilds the whole list.
 */
package obvarex.p2pwificam.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import obvarex.p2pipcam.util.CameraDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.p2pwificam.client.R;

/**
 * The alarm log of one camera ("cameraid"), newest first; reloaded on "alarm_log_action".
 */
public class AlarmLogActivity extends BaseActivity {

	private String did;
	private List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	private BroadcastReceiver logReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadLogs();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_log);
		did = getIntent().getStringExtra("cameraid");
		String name = getIntent().getStringExtra("camera_name");
		((TextView) findViewById(R.id.alarm_log_title)).setText(name != null ? name : did);
		((Button) findViewById(R.id.alarm_log_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.alarm_log_list);
		listView.setEmptyView(findViewById(R.id.alarm_log_empty));
		adapter = new SimpleAdapter(this, logs, android.R.layout.simple_list_item_2,
				new String[] { "content", "time" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		loadLogs();
		registerReceiver(logReceiver, new IntentFilter("alarm_log_action"));
	}

	private void loadLogs() {
		// Clearing first makes a reload replace the rows instead of appending to them; a camera
		// with no logs leaves the list empty, and alarm_log_empty is shown.
		logs.clear();
		Cursor cursor = CameraDatabase.getInstance(this).queryAlarmLogs(did);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				// Columns are looked up by name; rows arrive newest first, as queryAlarmLogs
				// orders them by _id descending.
				row.put("content", cursor.getString(cursor.getColumnIndex("content")));
				row.put("time", cursor.getString(cursor.getColumnIndex("time")));
				logs.add(row);
			}
			cursor.close();
		}
		// The adapter holds this same list, so notifying it after the in-place change is what
		// redraws the rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate so that it does not outlive the activity.
		unregisterReceiver(logReceiver);
	}
}
