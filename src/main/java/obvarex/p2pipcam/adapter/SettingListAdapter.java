/*
 * Shows each string of the given list as one setting_list_item row, using the row's position as
 * its id.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import media.p2pwificam.client.R;

/**
 * A list of plain text rows, one per string.
 */
public class SettingListAdapter extends BaseAdapter {
	private List<String> items = null;
	private LayoutInflater inflater = null;

	public SettingListAdapter(Context context, List<String> items) {
		// The list is held, not copied, so its later changes show once the adapter is notified.
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets the parent's layout
			// params; a recycled row only gets new text.
			convertView = inflater.inflate(R.layout.setting_list_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.setting_item_text);
		text.setText(items.get(position));
		return convertView;
	}
}
