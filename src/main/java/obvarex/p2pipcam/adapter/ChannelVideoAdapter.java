/*
 * Fills a list with one row per recorder channel for video browsing, with four rows unless
 * MAX_CHANNEL_NUM is changed from outside. Each row shows the default video image, a label built
 * from the channel string plus a 1-based index, and a video count. The count is read from the
 * "videosum" preferences under a key built from the channel's DID, the literal "videosum" and the
 * position. The mode decides whether the count and the arrow icon are shown. In REMOTE mode the
 * arrow appears only for product series "X1" or "M2" when the channel's device type is 0.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import media.p2pwificam.client.R;

public class ChannelVideoAdapter extends BaseAdapter {
	private Context context;
	public final int PHONE = 1;
	public final int REMOTE = 2;
	private boolean isOver = false;
	private LayoutInflater inflater;
	/**
	 * Shared by all rows and overwritten on each getView call; it points only at the holder of the
	 * row bound last.
	 */
	public ViewHolder holder;
	CamObj bean = null;

	/**
	 * Not taken from the camera object. m_nvrChannelObj must have at least this many entries, or
	 * getView throws.
	 */
	public int MAX_CHANNEL_NUM = 4;

	public ChannelVideoAdapter(Context _con, CamObj _bean) {
		this.context = _con;
		this.bean = _bean;
		this.inflater = LayoutInflater.from(_con);
	}

	public int mode = PHONE;

	@Override
	public int getCount() {
		return MAX_CHANNEL_NUM;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_video_item, null);
			holder = new ViewHolder();
			holder.id = (TextView) convertView.findViewById(R.id.videochannel_did);
			holder.number = (TextView) convertView.findViewById(R.id.videochannel_num);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.videoFlag = (ImageView) convertView.findViewById(R.id.video_flag);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.frame = convertView.findViewById(R.id.frame);
			holder.arrowFlag = (ImageView) convertView.findViewById(R.id.videochannelarrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean.m_nvrChannelObj[position].getBmp();
		// Every row gets the same default video image whatever bitmap the channel holds.
		holder.pic.setImageResource(R.drawable.video_default);
		if (isOver) {
			holder.pBar.setVisibility(View.GONE);
		}
		String did = bean.m_nvrChannelObj[position].getDid();
		bean.m_nvrChannelObj[position].getName();
		bean.m_nvrChannelObj[position].getStatus();
		int nType = bean.m_nvrChannelObj[position].getM_nDeviceType();
		SharedPreferences settings = context.getSharedPreferences("videosum", Context.MODE_APPEND);
		// A DID of "ABC" at position 2 reads key "ABCvideosum2". A missing key gives 0, shown as
		// "(0)".
		int sum = settings.getInt(did + "videosum" + position, 0);
		holder.number.setText("(" + sum + ")");
		String str_channel = context.getResources().getString(R.string.channel);
		str_channel += "_" + (position + 1);
		holder.id.setText(str_channel);
		// The frame view is never changed here, and any other mode value leaves the count and
		// arrow as they were.
		switch (mode) {
		case PHONE:
			holder.number.setVisibility(View.VISIBLE);
			holder.arrowFlag.setVisibility(View.VISIBLE);
			break;
		case REMOTE:
			holder.number.setVisibility(View.GONE);
			// equals is called on the returned series string, so a null series throws
			// NullPointerException in REMOTE mode.
			if ((bean.getProductSeriesStr().equals("X1") || bean.getProductSeriesStr().equals("M2")) && nType == 0) {
				holder.arrowFlag.setVisibility(android.view.View.VISIBLE);
			} else {
				holder.arrowFlag.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView id;
		TextView number;
		ImageView pic;
		ImageView videoFlag;
		ImageView arrowFlag;
		View frame;
		ProgressBar pBar;
	}

	public void setOver(boolean flag) {
		isOver = flag;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}

}
