/*
 * Fills a read-only info form for the camera that showCameraForm returns: it picks a type label
 * from the device type code, then formats name, DID, series, type and a status text into the five
 * text views.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import media.p2pwificam.client.R;

/**
 * Shows the name, DID, series, type and status of one camera of the list.
 */
public class DeviceInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CamObj cam = showCameraForm(R.layout.device_info);
		// With no camera, none of the fields below is filled in.
		if (cam == null)
			return;
		String type;
		// Type 1 reads as NVR with its channel count, and 3 as base station; any other code,
		// including 0, reads as camera.
		if (cam.getM_nDeviceType() == 1)
			type = getString(R.string.form_type_nvr, cam.getNVRMaxChannelNum());
		else if (cam.getM_nDeviceType() == 3)
			type = getString(R.string.form_type_bs);
		else
			type = getString(R.string.form_type_camera);

		((TextView) findViewById(R.id.form_info_name)).setText(getString(R.string.form_info_name, cam.getName()));
		((TextView) findViewById(R.id.form_info_did)).setText(getString(R.string.form_info_did, cam.getDid()));
		((TextView) findViewById(R.id.form_info_series)).setText(getString(R.string.form_info_series, cam.getProductSeriesStr()));
		((TextView) findViewById(R.id.form_info_type)).setText(getString(R.string.form_info_type, type));
		((TextView) findViewById(R.id.form_info_status)).setText(getString(R.string.form_info_status,
				getString(statusText(cam.getStatus()))));
	}

	/** Status code to text, as the camera list shows it. */
	private int statusText(int status) {
		switch (status) {
		case 11:
			return R.string.pppp_status_online;
		case 8:
			return R.string.pppp_status_connect_log_errer;
		case 6:
			return R.string.device_not_on_line;
		case 5:
			return R.string.pppp_status_invalid_id;
		case 4:
			return R.string.pppp_status_disconnect;
		case 7:
			return R.string.pppp_status_connect_timeout;
		case 3:
			return R.string.pppp_status_connect_failed;
		case 10:
			return R.string.pppp_status_exceedmaxuser;
		case 16777215:
			return R.string.pppp_status_unknown;
		default:
			// Codes not listed above, for example 0, 1, 2 or 9, fall through to the connecting
			// text.
			return R.string.pppp_status_connecting;
		}
	}
}
