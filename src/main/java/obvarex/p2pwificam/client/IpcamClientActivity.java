/*
 * Holds the process-wide camera lists that other screens index by "camobj_index", fills them once
 * from the database and connects each camera. updateMsg never touches views itself; it posts a
 * code to refreshHandler, which redraws the list, and code 256 also passes the camera status on. A
 * row tap depends on touchedStatus, which changerCameraStatus sets from outside this class.
 * Deleting removes a camera from the lists, the push list and the database in one pass.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.example.samplesep2p_appsdk.TouchedViewActivity;

import obvarex.p2pipcam.adapter.CameraIMNListAdapter;
import obvarex.p2pipcam.adapter.CameraListAdapter;
import obvarex.p2pipcam.util.CameraDatabase;

import java.util.ArrayList;
import java.util.List;

import media.p2pwificam.client.R;

import pelnorix.pelnorix.p2pwificam.client.SettingActivity;

/**
 * Tab 1, the camera list. Loads the saved cameras into the shared lists, connects them and keeps
 * each row's status and snapshot up to date; a row opens the live view, its settings button the
 * settings menu.
 */
public class IpcamClientActivity extends BaseActivity implements IAVListener, AdapterView.OnItemClickListener {
	/**
	 * These lists are static, so they outlive this activity and a new instance finds them already
	 * filled; positions here are what other screens receive as "camobj_index".
	 */
	public static List<CamObj> ms_arrCamObjs = new ArrayList<CamObj>();
	public static List<CamObj> ms_ipcarrCamObjs = new ArrayList<CamObj>();
	public static List<CamObj> ms_pushCamObjs = new ArrayList<CamObj>();
	public static CameraListAdapter cameraListAdapter = null;
	/** Status of the row touched last: a tap opens its live view only when the camera is online. */
	private static int touchedStatus = 16777215;
	private CameraDatabase database = null;
	private TextView emptyText = null;

	/**
	 * The handler is created on the thread that builds the activity, so its messages run there;
	 * each message redraws the list and shows the empty text only when no camera is left.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cameraListAdapter.notifyDataSetChanged();
			emptyText.setVisibility(ms_arrCamObjs.isEmpty() ? View.VISIBLE : View.GONE);
			if (msg.what == 256)
				cameraListAdapter.sendCameraStatus();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ipcam_client);
		database = CameraDatabase.getInstance(this);
		cameraListAdapter = new CameraListAdapter(this, this);
		ListView listView = (ListView) findViewById(R.id.ipcam_list);
		listView.setAdapter(cameraListAdapter);
		listView.setOnItemClickListener(this);
		emptyText = (TextView) findViewById(R.id.ipcam_empty);
		findViewById(R.id.ipcam_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IpcamClientActivity.this, AddCameraActivity.class));
			}
		});
		findViewById(R.id.ipcam_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCheckedCameras();
			}
		});
		// Loading only into an empty list keeps a recreated activity from adding every saved
		// camera a second time and connecting it again.
		if (ms_arrCamObjs.isEmpty())
			loadCameras();
		openFromOtherApp();
	}

	/** The saved cameras go into the camera list and the push list; the list's ones connect. */
	private void loadCameras() {
		CameraIMNListAdapter pushAdapter = new CameraIMNListAdapter(this);
		Cursor cursor = database.queryCameras();
		while (cursor.moveToNext()) {
			CamObj cam = cameraListAdapter.AddCamera(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7));
			// A null result skips the row entirely: no resolution is read and no push entry is
			// made.
			if (cam == null)
				continue;
			cam.setnVideoReso(database.queryResolution(cam.getDid()));
			pushAdapter.AddCamera(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getInt(5), cursor.getInt(6));
		}
		cursor.close();
		// Connecting starts only after the cursor is closed, and it covers every camera in the
		// list, not just the rows added in this pass.
		for (CamObj cam : ms_arrCamObjs)
			cam.connectDev();
	}

	/** MainActivity hands on a did, user and pwd another app launched it with: that camera's live view opens. */
	private void openFromOtherApp() {
		String did = getIntent().getStringExtra("p2papp_iSmartViewPro_did");
		if (did == null)
			return;
		String user = getIntent().getStringExtra("p2papp_iSmartViewPro_user");
		String pwd = getIntent().getStringExtra("p2papp_iSmartViewPro_pwd");
		// A missing password becomes an empty string, and the did also serves as the camera's
		// name.
		pwd = pwd == null ? "" : pwd;
		CamObj cam = cameraListAdapter.AddCamera(-1, did, did, user, pwd, 0, 1, "0");
		// The database row is written only when the adapter returned a camera, and the new row's
		// id is stored on that camera.
		if (cam != null) {
			cam.setDBId(database.addCamera(did, did, user, pwd, 0, 1, "0", 255));
			cam.connectDev();
		}
		// Every list row with that did opens a live view marked as launched by another app; with
		// no match, nothing opens.
		for (int i = 0; i < ms_arrCamObjs.size(); i++)
			if (ms_arrCamObjs.get(i).getDid().equals(did))
				startActivity(liveViewIntent(TouchedViewActivity.class, i).putExtra("p2papp_third_app", 1));
	}

	private Intent liveViewIntent(Class<?> cls, int position) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("camobj_index", position);
		intent.putExtra("nfocus", 0);
		intent.putExtra("turn_nfoucs_type", "single_window");
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are registered on each resume for the cameras in the list at that moment;
		// message 0 forces one redraw.
		for (CamObj cam : ms_arrCamObjs)
			cam.regAVListener(this);
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		for (CamObj cam : ms_arrCamObjs)
			cam.unregAVListener(this);
		super.onDestroy();
	}

	public static void changerCameraStatus(int status) {
		touchedStatus = status;
	}

	/** Stops the video any camera of the list is streaming. */
	public static void stopPreviews() {
		for (CamObj cam : ms_arrCamObjs)
			if (cam.isStartVideo())
				cam.stopVideo(0);
	}

	public void showSetting(int position) {
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("camobj_index", position);
		startActivity(intent);
	}

	/** An offline camera is connected again; an online one opens its live view, by kind. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CamObj cam = cameraListAdapter.getOnItem(position);
		if (cam == null)
			return;
		// 11 is the online code, as statusText in DeviceInfoActivity reads it; any other value,
		// including the initial 16777215, reconnects the camera instead of opening it.
		if (touchedStatus != 11) {
			cam.connectDev();
			showToast(R.string.pppp_status_connecting);
			return;
		}
		// Device type 1 opens the channel list, 3 the battery camera player, and every other type
		// the single live view.
		if (cam.getM_nDeviceType() == 1)
			startActivity(liveViewIntent(MoreChannelViewActivity.class, position));
		else if (cam.getM_nDeviceType() == 3)
			startActivity(liveViewIntent(BatteryCameraPlayActivity.class, position));
		else
			startActivity(liveViewIntent(TouchedViewActivity.class, position));
	}

	private void deleteCheckedCameras() {
		// Checked cameras are gathered before the dialog, so the confirm handler deletes the set
		// that was checked when delete was pressed.
		final List<CamObj> checked = new ArrayList<CamObj>();
		for (CamObj cam : ms_arrCamObjs)
			if (cam.isSelected())
				checked.add(cam);
		if (checked.isEmpty()) {
			showToast(R.string.ipcam_delete_none);
			return;
		}
		new AlertDialog.Builder(this).setMessage(R.string.ipcam_delete_confirm)
				.setNegativeButton(R.string.str_cancel, null)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For each camera, callbacks and the connection stop before its list entry
						// goes; then every push entry with the same did is disconnected, and the
						// push entry and the database row are dropped.
						for (CamObj cam : checked) {
							String did = cam.getDid();
							cam.unregAVListener(IpcamClientActivity.this);
							cam.disconnectDev();
							cameraListAdapter.delCamera(did);
							// The loop walks a copy of the push list, so changes made to that list
							// while disconnecting do not disturb it.
							for (CamObj push : new ArrayList<CamObj>(ms_pushCamObjs))
								if (push.getDid().equals(did))
									push.disconnectDev();
							cameraListAdapter.delpushCamera(did);
							database.deleteCamera(did);
						}
						refreshHandler.sendEmptyMessage(0);
						if (AlarmActivity.listAdapter != null)
							AlarmActivity.listAdapter.notifyDataSetChanged();
					}
				}).show();
	}

	@Override
	public void updateMsg(Object camObj, int msgType, byte[] data, int len, int user) {
		if (msgType == 256) {
			refreshHandler.sendEmptyMessage(256);
		} else if (msgType == 297) {
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, len);
			// A redraw follows only when the data decodes to a bitmap and the adapter stored it;
			// data that does not decode is dropped.
			if (bmp != null && cameraListAdapter.UpdateCameraImage(((CamObj) camObj).getDid(), bmp))
				refreshHandler.sendEmptyMessage(297);
		}
	}

	@Override
	public void updateFrameInfo(Object camObj, int width, int height) {
	}

	@Override
	public void updateBmpFrame(Object camObj, byte[] frame, Bitmap bmp) {
	}

	@Override
	public void updateFrameTimestamp(Object camObj, long lastTimestamp, long timestamp, int channel) {
	}
}
