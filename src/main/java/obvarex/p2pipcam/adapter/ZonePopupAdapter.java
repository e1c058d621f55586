/*
 * Shows a list of time zone strings, one text row per entry, with getItem returning the string and
 * getItemId the position. The list is kept by reference, so changes made by the caller appear on
 * the next redraw.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

import media.p2pwificam.client.R;

public class ZonePopupAdapter extends BaseAdapter {
	private Context context = null;
	List<String> timeZoneList = new ArrayList<String>();
	private LayoutInflater inflater = null;
	BufferedReader bufferedReader = null;

	public class ViewHolder {
		TextView txtView;
	}

	public ZonePopupAdapter(Context con, List<String> list) {
		this.context = con;
		this.timeZoneList = list;
		this.inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return timeZoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return timeZoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * New rows cache their TextView in a tag holder, and recycled rows reuse it. Either way the
	 * text is reset from the list at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_zone, null);
			holder = new ViewHolder();
			holder.txtView = (TextView) convertView.findViewById(R.id.spinner_zone_txt);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String showTimeZone = timeZoneList.get(position);
		holder.txtView.setText(showTimeZone);
		return convertView;
	}
}
