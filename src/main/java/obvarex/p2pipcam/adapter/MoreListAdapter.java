/*
 * Backs a settings-style list built from two parallel string lists, a name and a secondary text at
 * each index. Rows get rounded-top, rounded-bottom or plain backgrounds by position. When
 * isShowBtn is set, each newly inflated row shows a checkbox loaded from a boolean in the
 * SHARE_RECEIVE_ALARM preferences. The checkbox is enabled only if isNetworkAvailable finds a
 * connected network. Toggling it stores the new value in the static isreceive_baojing_check and
 * writes it back to the same preferences key.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pwificam.client.IpcamClientActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.p2pwificam.client.R;

//更多
public class MoreListAdapter extends BaseAdapter {
	/**
	 * Preferences file name used both when the checkbox is loaded and when it is saved, so the two
	 * stay in step.
	 */
	public final static String SHARE_RECEIVE_ALARM = "share_receive_alarm";

	private LayoutInflater listContainer = null;
	private Context context = null;
	private List<String> moreItems = new ArrayList<String>();
	private List<String> moreMsgItems = new ArrayList<String>();
	/**
	 * Static, so it is shared by every instance. It stays true until a checkbox listener first
	 * runs.
	 */
	public static boolean isreceive_baojing_check = true;
	/**
	 * Holds the value read at the most recent inflation; the toggle listener's parameter shadows
	 * it, so toggling does not change it.
	 */
	public boolean ischeck;
	public boolean isShowBtn = false;

	/**
	 * Returns true at the first network whose state is CONNECTED. It returns false when the
	 * manager is null, when the array is null or empty, or when none is connected.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			android.net.NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Both lists are kept by reference, so ClearAll empties the caller's name list. The message
	 * list must be at least as long as the name list, because getView reads both at the same
	 * position.
	 */
	public MoreListAdapter(Context ct, List<String> listItems, List<String> listMsgItems, boolean isShowButton) {
		this.context = ct;
		this.moreItems = listItems;
		this.moreMsgItems = listMsgItems;
		listContainer = LayoutInflater.from(ct);
		this.isShowBtn = isShowButton;
	}

	@Override
	public int getCount() {

		// The count comes from the name list alone.
		return moreItems.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	private static final String LOG_TAG = "SettingListAdapter";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreListItem listItem;
		Locale ln = context.getResources().getConfiguration().locale;
		ln.getLanguage();

		if (convertView == null) {
			listItem = new MoreListItem();
			convertView = listContainer.inflate(R.layout.more_list_item, null);

			listItem.SettingName = (TextView) convertView.findViewById(R.id.moreName);
			listItem.SettingVersion = (TextView) convertView.findViewById(R.id.moreVersion);
			listItem.SettingImg = (ImageView) convertView.findViewById(R.id.moreImg);

			// The checkbox is set up only when a row is inflated. A recycled row keeps the checked
			// and enabled state it got then, including the network check made at that moment.
			if (isShowBtn) {
				listItem.slipswitch_MSL = (CheckBox) convertView.findViewById(R.id.main_myslipswitch);
				listItem.slipswitch_MSL.setVisibility(View.VISIBLE);
				SharedPreferences settings1 = context.getSharedPreferences(SHARE_RECEIVE_ALARM, Context.MODE_APPEND);
				// Defaults to true when nothing has been saved yet.
				ischeck = settings1.getBoolean("isreceive_baojing_check", true);

				if (isNetworkAvailable(context))
					listItem.slipswitch_MSL.setEnabled(true);
				else
					listItem.slipswitch_MSL.setEnabled(false);

				context.getSharedPreferences(CamObj.SHARE_TOKEN, Context.MODE_APPEND);
				if (ischeck)
					listItem.slipswitch_MSL.setChecked(true);
				else
					listItem.slipswitch_MSL.setChecked(false);

				listItem.slipswitch_MSL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
						if (ischeck) {
							isreceive_baojing_check = true;
							System.out.println("morelistadapter msobjs=" + IpcamClientActivity.ms_pushCamObjs);
						} else
							isreceive_baojing_check = false;

						// commit writes synchronously, so a row inflated afterwards reads the new
						// value.
						SharedPreferences settings = context.getSharedPreferences(SHARE_RECEIVE_ALARM, Context.MODE_APPEND);
						SharedPreferences.Editor edit = settings.edit();
						edit.putBoolean("isreceive_baojing_check", isreceive_baojing_check);
						edit.commit();
					}
				});
			}
			convertView.setTag(listItem);
		} else {
			listItem = (MoreListItem) convertView.getTag();
		}
		// With three items, row 0 is top, row 2 is bottom and row 1 is plain. A one-item list gets
		// the top background because position 0 is tested first.
		if (position == 0)
			convertView.setBackgroundResource(R.drawable.listitem_pressed_top_corner_selector);
		else if (position == moreItems.size() - 1)
			convertView.setBackgroundResource(R.drawable.listitem_pressed_bottom_corner_selector);
		else
			convertView.setBackgroundResource(R.drawable.listitem_pressed_selector);

		listItem.SettingName.setText(moreItems.get(position));
		listItem.SettingVersion.setText(moreMsgItems.get(position));
		return convertView;
	}

	/**
	 * Clears only the name list, which drops getCount to 0. The message list is untouched, and
	 * observers are not notified here.
	 */
	public void ClearAll() {
		moreItems.clear();
	}

	/**
	 * Row view holder stored as the row's tag. slipswitch_MSL is filled only when the row was
	 * inflated with isShowBtn set.
	 */
	public final class MoreListItem {
		public ImageView SettingImg;
		public TextView SettingName;
		public TextView SettingVersion;
		public CheckBox slipswitch_MSL;
	}
}
