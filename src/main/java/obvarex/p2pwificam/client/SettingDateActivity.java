package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import media.p2pwificam.client.R;
import obvarex.p2pipcam.adapter.ZonePopupAdapter;

/**
 * Shows the phone's date and time and keeps a chosen time zone for one camera.
 */
public class SettingDateActivity extends BaseActivity {

	private List<String> zoneList = null;
	private TextView zoneText = null;
	private String did = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CamObj cam = showCameraForm(R.layout.setting_date);
		if (cam == null)
			return;
		did = cam.getDid();

		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		((TextView) findViewById(R.id.form_phone_time)).setText(getString(R.string.form_phone_time, now));
		final SharedPreferences prefs = getSharedPreferences("setting_date", Context.MODE_PRIVATE);
		zoneText = (TextView) findViewById(R.id.form_zone);
		zoneText.setText(getString(R.string.form_zone, prefs.getString(did + "zone", TimeZone.getDefault().getID())));

		zoneList = buildZoneList();
		ListView zoneListView = (ListView) findViewById(R.id.form_zone_list);
		zoneListView.setAdapter(new ZonePopupAdapter(this, zoneList));
		zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept by the app only; no device command sets it
				String zone = zoneList.get(position);
				prefs.edit().putString(did + "zone", zone).commit();
				zoneText.setText(getString(R.string.form_zone, zone));
			}
		});
	}

	/** One entry per whole-hour GMT offset, with one region of that offset, e.g. "GMT+08:00 Asia/Brunei". */
	private List<String> buildZoneList() {
		List<String> list = new ArrayList<String>();
		for (int h = -12; h <= 14; h++) {
			String label = String.format(Locale.US, "GMT%+03d:00", h);
			for (String id : TimeZone.getAvailableIDs(h * 3600000)) {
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
}
