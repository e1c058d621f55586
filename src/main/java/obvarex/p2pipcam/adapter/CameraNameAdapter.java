package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pwificam.client.IpcamClientActivity;

import media.p2pwificam.client.R;

/**
 * The cameras of IpcamClientActivity.ms_arrCamObjs as the alarm, picture and video tabs list them:
 * the name, and under it info(camera), the DID unless a tab shows something else.
 */
public class CameraNameAdapter extends BaseAdapter {
	private final Context context;

	public CameraNameAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The shared static list is read on every call. Changes show only after notifyDataSetChanged.
	 */
	public int getCount() {
		return IpcamClientActivity.ms_arrCamObjs.size();
	}

	public Object getItem(int position) {
		return IpcamClientActivity.ms_arrCamObjs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Subclasses override this for the second line; by default it shows the DID.
	 */
	protected String info(CamObj camObj) {
		return camObj.getDid();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.camera_name_item, null);
		// A recycled convertView is reused, so both texts are set every time.
		CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(camObj.getName());
		((TextView) convertView.findViewById(R.id.item_info)).setText(info(camObj));
		return convertView;
	}
}
