/*
 * Shows the recording files of one camera as list rows. The constructor picks the camera by index
 * from `IpcamClientActivity.ms_arrCamObjs` and keeps that camera's recording-file list. `getView`
 * fills each row with the file name, the size in MB and the duration as hh:mm:ss. `setSelectItem`
 * sets which row gets the highlight background; the list has to be redrawn before the change
 * shows.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.bean.RecFileInfo;
import obvarex.p2pwificam.client.IpcamClientActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import media.p2pwificam.client.R;

public class AllVideoCheckAdapter extends BaseAdapter{

		private TextView textView_name = null;// 文件名称
		private TextView textView_camer = null;// 摄像机名称
		private TextView textView_time = null;// 播放时间
		private TextView textView_size = null;// 视频大小
		private LayoutInflater inflater = null;// 填充器
		private LinearLayout layout = null;
		private int posi = 0;
		private int m_curCamObjIndex = -1;
		private CamObj m_curCamObj = null;
		private Context context = null;
		/**
		 * Taken once in the constructor, so row count and contents follow this list object for as
		 * long as the adapter lives.
		 */
		List<RecFileInfo> listRecFileInfo = null;
		private TextView videofilesize;
		public AllVideoCheckAdapter(Context context, int nCamObjIndex, int position) {
			this.context = context;
			m_curCamObjIndex = nCamObjIndex;	
			inflater = LayoutInflater.from(context);
			posi = position;
			// `nCamObjIndex` must be a valid index into `ms_arrCamObjs`; no bounds check is made
			// here.
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(nCamObjIndex);
			listRecFileInfo = m_curCamObj.getRecFileInfoList();
		
		}

		public int getCount() {
			return listRecFileInfo.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}


		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// A new row is inflated on every call and `convertView` is not reused, so the view
			// fields of this class only point at the row bound most recently.
			convertView = inflater.inflate(
					R.layout.test, null);

			textView_name = (TextView) convertView
					.findViewById(R.id.file_name);

			layout = (LinearLayout) convertView
					.findViewById(R.id.loaded_linear_camer);
			textView_time = (TextView) convertView
					.findViewById(R.id.file_time);
			textView_size = (TextView) convertView
					.findViewById(R.id.file_size);
			videofilesize = (TextView) convertView
					.findViewById(R.id.videofilesize);
			// A null entry still produces a row, but its name, size and time views keep their
			// layout defaults.
			if(listRecFileInfo.get(position)!=null){
			
				String strFilename = listRecFileInfo.get(position).getChFilePath();
				// Only the part after the last '/' is shown, so "/sd/rec/a.avi" gives "a.avi"; a
				// path with no '/' shows an empty name.
				int nPos = strFilename.lastIndexOf('/');
				if( nPos>=0 ){
					textView_name.setText(strFilename.substring(nPos+1));
				}
				else{
					textView_name.setText("");
				}
				// Kilobytes are divided by 1024 and shown with two decimals: 2560 KB becomes 2.5
				// and is shown as "2.50MB".
				float size = (listRecFileInfo.get(position).getnFileSize_KB() / (float)1024);
				DecimalFormat df = new DecimalFormat("0.00");
				String filesize = df.format(size);
				textView_size.setText(filesize+"MB");
				textView_time.setText(secToTime(listRecFileInfo.get(position).getnTimeLen_sec()));
			}
			// `selectItem` starts at -1, so no row is highlighted until `setSelectItem` is called.
			if (position == selectItem) {
				convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.grid_bg)); 	
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}

	
		private int selectItem = -1;
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}


		
		/**
		 * Integer division truncates within each band, so 2048 gives "2KB" and 5000000 gives
		 * "4MB".
		 */
		private String getSize(long size) {
			if (size > 1024 & size <= 1024 * 1024) {
				size = size / 1024;
				return size + "KB";
			} else if (size > 1024 * 1024
					& size <= 1024 * 1024 * 1024) {
				size = size / (1024 * 1024);
				return size + "MB";
			} else if (size > 0) {
				size = size / (1024 * 1024 * 1024);
				return size + "G";
			}
			return size + "B";
		}

		/**
		 * Zero or negative input gives "00:00:00". Otherwise 3725 splits into 1 hour, (3725 %
		 * 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, giving "01:02:05".
		 */
		public static String secToTime(int nTotalSec) {
			String strTime = "";
			if (nTotalSec <= 0) {
				strTime = "00:00:00";
			} else {
				int nHour = nTotalSec / 3600;
				int nMinute = (nTotalSec % 3600) / 60;
				int nSecond = nTotalSec % 60;
				strTime = String.format("%02d:%02d:%02d", nHour, nMinute,
						nSecond);
			}
			return strTime;
		}

		/**
		 * The pattern has two spaces between the date and the time, and a new formatter is built
		 * on every call.
		 */
		private String getDateTime(Date date) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd  HH:mm:ss");
			return dateFormat.format(date);
		}
		
	}
