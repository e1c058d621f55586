/*
 * Shows a fixed list of four channel rows for the one camera that MoreChannelViewActivity.camObj
 * holds when the adapter is built. Each row shows a channel label from showChannel, an icon chosen
 * by whether that channel's video has started or connected, and the camera's status string and
 * did. Because status and did come from the camera as a whole, every row shows the same values.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.util.CameraDatabase;
import obvarex.p2pwificam.client.MoreChannelViewActivity;

import media.p2pwificam.client.R;

public class CameraMoreChannelAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer = null;
	private CameraDatabase helper = null;
	private Context context = null;
	/**
	 * getCount always returns this, and getView indexes showChannel and m_nvrChannelObj by
	 * position, so both must hold at least four entries.
	 */
	public static final int MAX_LENGTH = 4;

	/**
	 * Label numbers by position; position 0 shows channel 1.
	 */
	public int [] showChannel = {1,2,3,4};
	
	CamObj  cameraBean = null;
	private  MoreChannelViewActivity  morechannelViewActivity;
	
	public CameraMoreChannelAdapter(Context ct, MoreChannelViewActivity morechannelViewActivity) {
		this.morechannelViewActivity = morechannelViewActivity;
		context = ct;
		listContainer = LayoutInflater.from(ct);
		helper = CameraDatabase.getInstance(context);
		
		// Captured once, so if the activity later replaces camObj, this adapter keeps showing the
		// old object.
		cameraBean = morechannelViewActivity.camObj;
	}


	@Override
	public int getCount() {
		return MAX_LENGTH;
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
		synchronized (this) {
			final CameraMoreChannelListItem cameraMoreChannelListItem;
			if (convertView == null) {
				cameraMoreChannelListItem = new CameraMoreChannelListItem();
				convertView = listContainer.inflate(R.layout.camera_more_channel_view, null);
				cameraMoreChannelListItem.imgSnapShot = (ImageView) convertView.findViewById(R.id.morechannelimgSnapshot);

				cameraMoreChannelListItem.devName = (TextView) convertView.findViewById(R.id.morechannelcameraDevName);
				cameraMoreChannelListItem.devStatus =(TextView)convertView.findViewById(R.id.morechannelcameraStatus);
				cameraMoreChannelListItem.devID = (TextView) convertView.findViewById(R.id.morechannelcameraID);
			
				convertView.setTag(cameraMoreChannelListItem);
			} else {
				cameraMoreChannelListItem = (CameraMoreChannelListItem) convertView.getTag();
			}
		
			
			// Appends the number to the localized channel string; position 2 gives the channel
			// text followed by "3".
			cameraMoreChannelListItem.devName.setText(context.getResources().getString(R.string.channel) + showChannel[position]);
			 

			// The pause icon appears only when the channel neither has started video nor is
			// connected; if either is true, the vidicon image is shown.
			if(cameraBean.m_nvrChannelObj[position].isStartVideo()==false && cameraBean.m_nvrChannelObj[position].isConnected()==false)
			{
				cameraMoreChannelListItem.imgSnapShot.setBackgroundResource(R.drawable.video_play_pause_normal);	
			}
			else
			{
				cameraMoreChannelListItem.imgSnapShot.setBackgroundResource(R.drawable.vidicon);
			}
			
			int resid;
			int status = cameraBean.getStatus();
			// Same mapping as the camera list: codes 0, 2 and any code not listed show the
			// connecting string.
			switch (status) {
			case 2:
				resid = R.string.pppp_status_connecting;
				break;			
			case 3:
				resid = R.string.pppp_status_connect_failed;
				break;
			case 4:
				resid = R.string.pppp_status_disconnect;
				break;
			case 0:
				resid = R.string.pppp_status_connecting;
				break;
			case 5:
				resid = R.string.pppp_status_invalid_id;
				break;
			case 11:
				resid = R.string.pppp_status_online;
				break;
			case 6:
				resid = R.string.device_not_on_line;
				break;
			case 7:
				resid = R.string.pppp_status_connect_timeout;
				break;
			case 8:
				resid = R.string.pppp_status_connect_log_errer;
				break;
			case 16777215:
				resid = R.string.pppp_status_unknown;
				break;	
			case 10:
				resid = R.string.pppp_status_exceedmaxuser;
				break;	
			default:
				resid = R.string.pppp_status_connecting;
			}
			
			cameraMoreChannelListItem.devStatus.setText(resid);
			cameraMoreChannelListItem.devID.setText(cameraBean.getDid());		
			
		}
		return convertView;
	}
	

	
	public final class CameraMoreChannelListItem {
		public ImageView imgSnapShot;
		public TextView devName;
		public TextView devID;
		public TextView devStatus;

	}
	
}
