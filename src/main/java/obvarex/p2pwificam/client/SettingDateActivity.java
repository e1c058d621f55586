/*
 * Shows the phone's current time and lets the user pick a whole-hour zone for the camera. The 27
 * labels run from GMT-12 to GMT+14, so position = hour + 12. A pick sends the offset in seconds,
 * and the reply, also in seconds, is mapped back to a list entry.
 */
package obvarex.p2pwificam.client;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import media.p2pwificam.client.R;
import obvarex.p2pipcam.adapter.ZonePopupAdapter;

/**
 * Shows the phone's date and time and the camera's time zone; a zone picked from the list is set on
 * the camera, which answers 0x161 with the zone it keeps.
 */
public class SettingDateActivity extends BaseActivity implements IAVListener {

	private List<String> zoneList = null;
	private TextView zoneText = null;
	private CamObj cam = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cam = showCameraForm(R.layout.setting_date);
		if (cam == null)
			return;

		// The time shown is the phone's, taken once when the screen opens; it does not tick.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		((TextView) findViewById(R.id.form_phone_time)).setText(getString(R.string.form_phone_time, now));
		zoneText = (TextView) findViewById(R.id.form_zone);

		zoneList = buildZoneList();
		ListView zoneListView = (ListView) findViewById(R.id.form_zone_list);
		zoneListView.setAdapter(new ZonePopupAdapter(this, zoneList));
		zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list starts at GMT-12:00, one entry an hour
				cam.setDateTime((position - 12) * 3600);
				// Position 20 sends (20 - 12) * 3600 = 28800 seconds; asking again right away lets
				// the reply show the zone the camera actually kept.
				cam.getDateTime();
			}
		});
		cam.regAVListener(this);
		cam.getDateTime();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cam != null)
			cam.unregAVListener(this);
	}

	/** One entry per whole-hour GMT offset, with one region of that offset, e.g. "GMT+08:00 Asia/Brunei". */
	private List<String> buildZoneList() {
		List<String> list = new ArrayList<String>();
		for (int h = -12; h <= 14; h++) {
			// %+03d always prints a sign and two digits: -5 gives "GMT-05:00" and 0 gives
			// "GMT+00:00".
			String label = String.format(Locale.US, "GMT%+03d:00", h);
			for (String id : TimeZone.getAvailableIDs(h * 3600000)) {
				// Only the first region-style ID that passes the filter is taken; when an offset
				// has none, the label stays bare GMT text.
				if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")
						&& !id.startsWith("Antarctica/")) {
					label = label + " " + id;
					break;
				}
			}
			list.add(label);
		}
		return list;
	}

	@Override
	public void updateMsg(Object camObj, int msgType, byte[] data, int len, int user) {
		if (msgType != 0x161)
			return;
		// Integer division truncates toward zero, so 19800 seconds gives hour 5 and -16200 gives
		// -4.
		final int hour = CamObj.int32(data, 0) / 3600;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Offsets outside -12..14 would fall outside the 27 entries, so they leave the
				// text unchanged.
				if (hour >= -12 && hour <= 14)
					zoneText.setText(getString(R.string.form_zone, zoneList.get(hour + 12)));
			}
		});
	}

	@Override
	public void updateFrameInfo(Object camObj, int width, int height) {
	}

	@Override
	public void updateBmpFrame(Object camObj, byte[] frame, Bitmap bmp) {
	}

	@Override
	public void updateFrameTimestamp(Object camObj, long lastTimestamp, long timestamp, int channel) {
	}
}
