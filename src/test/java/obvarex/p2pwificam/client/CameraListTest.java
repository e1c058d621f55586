/*
 * Tests the camera list in IpcamClientActivity, which runs as a child of MainActivity's local
 * activity manager. Tests cover loading saved cameras and their login results, adding a camera
 * through AddCameraActivity, and deleting checked rows. They also cover which screen a row opens
 * for each camera, the status texts, duplicate refusal and the name filter. Rows come from calling
 * the adapter's getView directly rather than from laying out the ListView, and started screens are
 * read from the shadow activity's intent queue. Cameras are seeded with startWithCameras, and
 * progress is awaited through status codes set from SimCamera's replies.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.TouchedViewActivity;

import obvarex.p2pipcam.adapter.CameraListAdapter;
import obvarex.p2pipcam.util.CameraDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import media.p2pwificam.client.R;
import pelnorix.pelnorix.p2pwificam.client.SettingActivity;

public class CameraListTest extends AppTest {
	private static final String CAM = "DEMO-000001-AAAAA", NVR = "DEMO-000003-CCCCC", BASE = "DEMO-000004-DDDDD",
			OFF = "DEMO-000005-EEEEE";
	private IpcamClientActivity ipcam;
	private ListView list;

	/**
	 * MainActivity registers the list screen under the id IpcamClientActivity; the test takes that
	 * child activity and its list view.
	 */
	private void open(MainActivity main) {
		ipcam = (IpcamClientActivity) main.getLocalActivityManager().getActivity("IpcamClientActivity");
		list = (ListView) ipcam.findViewById(R.id.ipcam_list);
	}

	/**
	 * Passing null as convertView asks the adapter for a new row for the position on every call.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * Delivers a down touch and then an item click to the row. It returns the intent that was
	 * started, or null if none was started, as with the offline camera below.
	 */
	private Intent tap(int position) {
		View row = row(position);
		touch(row);
		list.performItemClick(row, position, position);
		return shadowOf(ipcam).getNextStartedActivity();
	}

	private Cursor savedCameras() {
		return CameraDatabase.getInstance(app).queryCameras();
	}

	/**
	 * Polls one camera's status code. As the status-text test maps them, 8 reads Wrong user or
	 * password and 6 reads Not online.
	 */
	private static void waitAnswered(final String did, final int status) throws Exception {
		waitFor(did + " status " + status, new Callable<Boolean>() {
			public Boolean call() {
				return camera(did).getStatus() == status;
			}
		});
	}

	@Test
	public void savedCamerasLoadAndShowTheirLoginResult() throws Exception {
		// Four cameras give four login results: the right password (11), a wrong password (8), a
		// camera SimCamera reports as not online (6), and an id it does not know (5). Rows keep
		// the order in which the cameras were saved.
		open(startWithCameras(CAM + ":admin:123456", "DEMO-000002-BBBBB:admin:wrong", OFF + ":admin:123456",
				"DEMO-999999-ZZZZZ:admin:x"));
		waitAnswered(CAM, 11);
		waitAnswered("DEMO-000002-BBBBB", 8);
		waitAnswered(OFF, 6);
		waitAnswered("DEMO-999999-ZZZZZ", 5);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("cam AAAAA", text(0, R.id.cameraDevName));
		assertEquals(CAM, text(0, R.id.cameraDevID));
		assertEquals("Online", text(0, R.id.textPPPPStatus));
		assertEquals("Wrong user or password", text(1, R.id.textPPPPStatus));
		assertEquals("Not online", text(2, R.id.textPPPPStatus));
		assertEquals("Invalid ID", text(3, R.id.textPPPPStatus));
	}

	@Test
	public void addFormAddsSavesAndConnectsTheCamera() throws Exception {
		// With no arguments, startWithCameras starts on an empty list, so the added camera becomes
		// row 0.
		open(startWithCameras());
		ipcam.findViewById(R.id.ipcam_add).performClick();
		Intent intent = shadowOf(ipcam).getNextStartedActivity();
		assertEquals(AddCameraActivity.class.getName(), intent.getComponent().getClassName());
		AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.form_name)).setText("Hall");
		((EditText) add.findViewById(R.id.form_did)).setText(CAM);
		((EditText) add.findViewById(R.id.form_user)).setText("admin");
		((EditText) add.findViewById(R.id.form_pwd)).setText("123456");
		// OK finishes the form, and the camera then appears in row 0 and logs in. Columns 1, 2 and
		// 4 of the saved database row hold the name, the did and the password.
		add.findViewById(R.id.form_ok).performClick();
		assertTrue(add.isFinishing());
		waitOnline(CAM);
		assertEquals("Hall", text(0, R.id.cameraDevName));
		assertEquals("Online", text(0, R.id.textPPPPStatus));
		Cursor saved = savedCameras();
		assertTrue(saved.moveToFirst());
		assertEquals("Hall", saved.getString(1));
		assertEquals(CAM, saved.getString(2));
		assertEquals("123456", saved.getString(4));
		saved.close();
	}

	@Test
	public void checkedCameraIsDeletedAfterConfirming() throws Exception {
		open(startWithCameras(CAM + ":admin:123456", "DEMO-000002-BBBBB:admin:888888"));
		// Clicking row 0's box raises the adapter's delete count to 1.
		View checked = row(0);
		((CheckBox) checked.findViewById(R.id.camera_list_cbx)).performClick();
		// the checked row reused for the other camera leaves the count as the user made it
		list.getAdapter().getView(1, checked, list);
		assertEquals(1, IpcamClientActivity.cameraListAdapter.getCountToDel());
		// The delete button asks for confirmation. The positive button removes the checked camera
		// from both the list and the database, leaving BBBBB as the only row.
		ipcam.findViewById(R.id.ipcam_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("DEMO-000002-BBBBB", text(0, R.id.cameraDevID));
		Cursor saved = savedCameras();
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals("DEMO-000002-BBBBB", saved.getString(2));
		saved.close();
	}

	@Test
	public void rowOpensSettingsAndTheLiveViewOfItsKind() throws Exception {
		// Each of the four cameras opens a different screen, so each must be online (or, for OFF,
		// have answered not online) before rows are tapped.
		open(startWithCameras(CAM + ":admin:123456", NVR + ":admin:nvr123", BASE + ":admin:bs2026", OFF + ":admin:123456"));
		waitOnline(CAM);
		waitOnline(NVR);
		waitOnline(BASE);
		waitAnswered(OFF, 6);
		// The settings button responds to a down touch, not a click, and passes the row's index as
		// camobj_index.
		touch(row(1).findViewById(R.id.imgBtnPPPPSetting));
		Intent settings = shadowOf(ipcam).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(1, settings.getIntExtra("camobj_index", -1));
		// The screen a tapped row opens depends on the camera: TouchedViewActivity for row 0,
		// MoreChannelViewActivity for the NVR, and BatteryCameraPlayActivity with its index for
		// the base station.
		Intent live = tap(0);
		assertEquals(TouchedViewActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(0, live.getIntExtra("camobj_index", -1));
		assertEquals(MoreChannelViewActivity.class.getName(), tap(1).getComponent().getClassName());
		Intent base = tap(2);
		assertEquals(BatteryCameraPlayActivity.class.getName(), base.getComponent().getClassName());
		assertEquals(2, base.getIntExtra("camobj_index", -1));
		// A copy-on-write list, because onMsg can run on another thread while waitFor reads the
		// list on the test thread.
		final List<String> reports = new CopyOnWriteArrayList<String>();
		CallbackService.IMsg listener = new CallbackService.IMsg() {
			public void onMsg(String did, int type, byte[] data, int len, int user) {
				if (type == 256)
					reports.add(did);
			}
		};
		CallbackService.regIMsg(listener);
		// The offline camera opens no screen. Tapping it shows a Connecting toast and starts a new
		// connection, seen as a type 256 message for its did.
		assertNull(tap(3));
		assertEquals("Connecting", ShadowToast.getTextOfLatestToast());
		waitFor("the offline camera connecting again", new Callable<Boolean>() {
			public Boolean call() {
				return reports.contains(OFF);
			}
		});
		CallbackService.unregIMsg(listener);
	}

	@Test
	public void statusCodesShowTheirTexts() {
		// An adapter built on its own, with no screen, is enough to render rows. Each code is set
		// on the same camera and a new row is read; 99, which matches none of the other codes,
		// reads Connecting.
		CameraListAdapter adapter = new CameraListAdapter(app);
		CamObj cam = adapter.AddCamera(1, "cam", CAM, "admin", "123456", 0, 1, "0");
		int[] codes = { 11, 8, 6, 5, 16777215, 4, 7, 3, 10, 99 };
		String[] texts = { "Online", "Wrong user or password", "Not online", "Invalid ID", "Unknown", "Disconnected",
				"Connection timed out", "Connection failed", "Too many users", "Connecting" };
		for (int i = 0; i < codes.length; i++) {
			cam.setStatus(codes[i]);
			View row = adapter.getView(0, null, null);
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.textPPPPStatus)).getText().toString());
		}
	}

	@Test
	public void duplicateDidIsRefused() {
		open(startWithCameras(CAM + ":admin:123456"));
		// AddCamera returns null for a did already listed. The form also refuses the did in lower
		// case with a leading space, so the comparison ignores case and surrounding spaces.
		// Neither the list nor the database gains a row.
		assertNull(IpcamClientActivity.cameraListAdapter.AddCamera(-1, "again", CAM, "admin", "123456", 0, 1, "0"));
		AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class).setup().get();
		((EditText) add.findViewById(R.id.form_did)).setText(" demo-000001-aaaaa");
		add.findViewById(R.id.form_ok).performClick();
		assertEquals("This camera is already in the list", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(1, list.getAdapter().getCount());
		Cursor saved = savedCameras();
		assertEquals(1, saved.getCount());
		saved.close();
	}

	@Test
	public void stringFilterDropsSpecialCharactersAndTrims() {
		// StringFilter drops the listed punctuation, keeps letters, digits, inner spaces and
		// underscores, and trims the ends. An input made only of dropped characters and spaces
		// becomes empty.
		assertEquals("my cam_1", CameraListAdapter.StringFilter("  my`~!@#$%^&*()+=|{}':;,[].<>/?- cam_1  "));
		assertEquals("", CameraListAdapter.StringFilter(" <> "));
	}
}
