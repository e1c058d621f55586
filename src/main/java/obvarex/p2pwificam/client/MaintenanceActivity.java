/*
 * Shows a two-item maintenance list, reboot and restore to factory defaults, for one camera picked
 * from IpcamClientActivity.ms_arrCamObjs by the camobj_index intent extra. Each item opens a
 * confirmation dialog that runs the camera call on OK. A return of 0 shows a success toast,
 * broadcasts "myback" and closes the page with a slide animation; any other value only shows a
 * failure toast. Device type 3 gets its own reboot label and restore message.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.SettingListAdapter;

import java.util.ArrayList;
import java.util.List;

import media.p2pwificam.client.R;

public class MaintenanceActivity extends BaseActivity {

	public ListView optionsList = null;
	public SettingListAdapter optionsAdapter = null;
	public List<String> optionNames = null;
	/**
	 * These are positions in optionNames, so the order in which onCreate adds the items must match
	 * them for the click switch to pick the right dialog.
	 */
	public final int rebootOption = 0;
	public final int restoreOption = 1;

	public int cameraIndex;
	public CamObj camera = null;
	public Button backButton = null;
	// 标识设备型号
	public int deviceType = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before the list is built, because deviceType chooses the reboot label.
		readCameraFromIntent();
		setContentView(R.layout.maintenance_page);

		optionsList = (ListView) findViewById(R.id.other_listview);
		optionNames = new ArrayList<String>();
		// 设备类型 3 使用单独的重启文案
		if (deviceType == 3) {
			optionNames.add(getResources().getString(R.string.reboot_bs));
		} else {
			optionNames.add(getResources().getString(R.string.reboot_device));
		}
		optionNames.add(getResources().getString(R.string.restore_to_default));
		optionsAdapter = new SettingListAdapter(MaintenanceActivity.this, optionNames);
		optionsList.setAdapter(optionsAdapter);

		backButton = (Button) findViewById(R.id.other_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Calling overridePendingTransition right after finish sets the exit slide
				// animation.
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		});

		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case rebootOption:
					showRebootDialog();
					break;
				case restoreOption:
					showRestoreDialog();
					break;
				}
			}
		});
	}

	private void readCameraFromIntent() {
		Intent intent = getIntent();
		cameraIndex = intent.getIntExtra("camobj_index", -1);
		// An index of -1 (no extra) or an empty list leaves camera null and deviceType 0. The
		// index is not compared with the list size, so a larger index makes get throw
		// IndexOutOfBoundsException.
		if (cameraIndex >= 0 &&
				IpcamClientActivity.ms_arrCamObjs.size() > 0) {
			camera = IpcamClientActivity.ms_arrCamObjs.get(cameraIndex);
			deviceType = camera.getM_nDeviceType();
		}
	}

	public void showRebootDialog() {
		AlertDialog.Builder dialog;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			dialog = new AlertDialog.Builder(MaintenanceActivity.this);
		else
			dialog = new AlertDialog.Builder(MaintenanceActivity.this,
					AlertDialog.THEME_TRADITIONAL);
		dialog.setTitle(getResources().getString(R.string.is_reboot_device));
		dialog.setPositiveButton(getResources().getString(R.string.str_ok),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// camera is used without a null check, so this assumes readCameraFromIntent found
				// a camera; the call runs on the UI thread.
				int ret = camera.setRebootDevice();
				if (ret == 0) {
					showToast(R.string.reboot_device_success);
					// The myback broadcast is sent only on success, before this page finishes.
					Intent backIntent = new Intent("myback");
					sendBroadcast(backIntent);

					finish();
					overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				} else
					showToast(R.string.reboot_device_fail);
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.str_cancel),
				null);
		dialog.show();
	}

	public void showRestoreDialog() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(MaintenanceActivity.this);
		else
			builder = new AlertDialog.Builder(MaintenanceActivity.this,
					AlertDialog.THEME_TRADITIONAL);
		// The type-3 check matches the one in onCreate, so the reboot label and the restore
		// message always describe the same device type.
		if (deviceType == 3) { // 设备类型 3 使用单独的恢复提示
			builder.setMessage(getResources().getString(R.string.camera_restore_tip));
		} else {
			builder.setMessage(getResources().getString(R.string.whether_maintenance1) + "\n" +
					getResources().getString(R.string.whether_maintenance2) + "\n" +
					getResources().getString(R.string.whether_maintenance3));
		}
		builder.setPositiveButton(getResources().getString(R.string.str_ok),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Same success and failure handling as the reboot dialog: a return of 0
				// broadcasts, finishes and animates, and anything else only shows a toast.
				int ret = camera.setRestoreFactory();
				if (ret == 0) {
					showToast(R.string.restore_default_success);

					Intent backIntent = new Intent("myback");
					sendBroadcast(backIntent);

					finish();
					overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				} else
					showToast(R.string.restore_default_fail);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.str_cancel),
				null);
		builder.show();
	}
}
