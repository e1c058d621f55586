/*
 * Backs a list view with the networks from a camera's Wi-Fi scan, kept in the order addWifi
 * receives them until clearWifi empties the list. getView reuses the row view the list hands back,
 * or inflates wifi_list_item when there is none. It then fills in the SSID, a security label from
 * securityName and the signal followed by a percent sign.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import media.p2pwificam.client.R;
import obvarex.p2pipcam.bean.WifiNetwork;

/**
 * The networks a camera found in its Wi-Fi scan: SSID, security and signal.
 */
public class WifiListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * getWifi, getItem and getView index this list directly, so a position at or past its size
	 * throws IndexOutOfBoundsException.
	 */
	private List<WifiNetwork> wifiList = new ArrayList<WifiNetwork>();
	private LayoutInflater inflater = null;

	public WifiListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void addWifi(WifiNetwork wifi) {
		wifiList.add(wifi);
	}

	public void clearWifi() {
		wifiList.clear();
	}

	public WifiNetwork getWifi(int position) {
		return wifiList.get(position);
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the list is cleared and refilled
		// in a new order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent supplies the layout params, and false lets the ListView attach
			// the row itself.
			convertView = inflater.inflate(R.layout.wifi_list_item, parent, false);
		}
		WifiNetwork wifi = wifiList.get(position);
		TextView ssidText = (TextView) convertView.findViewById(R.id.wifi_item_ssid);
		TextView securityText = (TextView) convertView.findViewById(R.id.wifi_item_security);
		TextView signalText = (TextView) convertView.findViewById(R.id.wifi_item_signal);
		ssidText.setText(wifi.getSsid());
		securityText.setText(securityName(wifi.getAuthType()));
		// A signal of 75 shows as "75%".
		signalText.setText(wifi.getSignal() + "%");
		return convertView;
	}

	// auth type 0 open, 1 WEP, 2..5 WPA/WPA2 (same labels as the settings screen)
	private String securityName(int authType) {
		switch (authType) {
		case 0:
			return context.getResources().getString(R.string.wifi_no_safe);
		case 1:
			return "WEP";
		case 2:
			return "WPA_PSK(AES)";
		case 3:
			return "WPA_PSK(TKIP)";
		case 4:
			return "WPA2_PSK(AES)";
		case 5:
			return "WPA2_PSK(TKIP)";
		// Any auth type outside 0..5 leaves the security column blank; only the open case uses a
		// translatable resource string.
		default:
			return "";
		}
	}
}
