/*
 * Supplies one row per channel of a recorder-type camera object, showing that channel's thumbnail
 * bitmap, its picture count and a label made from the channel string resource plus a 1-based
 * index. The row count is read once in the constructor from getNVRMaxChannelNum. getView indexes
 * bean.m_nvrChannelObj by position, so that array must hold at least that many entries. The
 * PHONE/REMOTE mode and the isOver flag are set from outside and are read only when a row is
 * bound, so they change rows drawn after that point.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import media.p2pwificam.client.R;

public class ChannelPicAdapter extends BaseAdapter{
	private Context context;
	public final int PHONE = 1;
	public final int REMOTE = 2;
	/**
	 * When true, getView hides the progress bar on every row it binds, even rows that have no
	 * bitmap yet.
	 */
	private boolean isOver = false;
	private LayoutInflater inflater;
	/**
	 * A single field shared by all rows; each getView call overwrites it with the holder of the
	 * row being bound.
	 */
	private ViewHolder holder;
	CamObj bean = null;
	public int MAX_CHANNEL_NUM=1;
	
	public ChannelPicAdapter(Context _con,CamObj _bean){
		this.context= _con;
		this.bean=_bean;
		// Read once, so later changes to the camera's channel count do not change getCount.
		this.MAX_CHANNEL_NUM=this.bean.getNVRMaxChannelNum();
		this.inflater=LayoutInflater.from(_con);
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
		// A new row caches its child views in a tag; a recycled row reuses them and skips
		// findViewById.
		if(convertView==null){
			convertView = inflater.inflate(
					R.layout.channel_pic_item, null);
			holder=new ViewHolder();
			holder.id = (TextView) convertView.findViewById(R.id.channel_show_name);
			holder.number = (TextView) convertView.findViewById(R.id.channel_pic_num);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.frame = convertView.findViewById(R.id.frame);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Position runs from 0 to MAX_CHANNEL_NUM - 1. A shorter channel array throws
		// ArrayIndexOutOfBoundsException here.
		CamObj currentChannelBean=bean.m_nvrChannelObj[position];
		Bitmap bmp = currentChannelBean.getBmp();
		int sum = currentChannelBean.getSumPic();
		// Only a present bitmap hides the progress bar here. Without one the default picture is
		// shown and the bar's visibility is left as the recycled view had it.
		if (bmp != null) {
			holder.pBar.setVisibility(View.GONE);
			Drawable d = new BitmapDrawable(bmp);
			holder.pic.setBackgroundDrawable(d);
		} else {
			holder.pic.setBackgroundResource(R.drawable.picture_default);
		}
		if (isOver) {
			holder.pBar.setVisibility(View.GONE);
		}
		// A sum of 5 shows as "(5)".
		holder.number.setText("(" + sum + ")");
		String str_channel = context.getResources().getString(R.string.channel);
		// Position 0 yields the channel string followed by "_1".
		str_channel += "_" + (position + 1);
		holder.id.setText(str_channel);
		// Any mode other than PHONE or REMOTE leaves both views as they were.
		switch (mode) {
		case PHONE:
			holder.number.setVisibility(View.VISIBLE);
			holder.frame.setVisibility(View.VISIBLE);
			break;
		case REMOTE:
			holder.number.setVisibility(View.GONE);
			holder.frame.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView id;
		TextView number;
		ImageView pic;
		View frame;
		ProgressBar pBar;

	}


	public void addBmpAndSum(Bitmap bmp, int sum) {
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
