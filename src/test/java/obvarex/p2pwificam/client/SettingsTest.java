/*
 * Drives the per-camera settings screens against one camera that startOnline brings online: the
 * menu opening each screen, the time zone, the password, reboot and factory reset. Screens are
 * either built from the intent the previous one recorded, which next checks, or opened directly by
 * open with camobj_index 0, the index of that single camera. Changes on the camera are seen by
 * polling, either its status through waitStatus or texts that screens fill when replies arrive.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import media.p2pwificam.client.R;
import obvarex.p2pipcam.util.CameraDatabase;
import pelnorix.pelnorix.p2pwificam.client.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class SettingsTest extends AppTest {
	private static final String DID = "DEMO-000001-AAAAA";
	/**
	 * Returns only once the camera is online, so the settings requests have a connected camera to
	 * answer them.
	 */
	private MainActivity startOnline() throws Exception {
		MainActivity main = startWithCameras(DID + ":admin:123456");
		waitOnline(DID);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent next(Class<?> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing camobj_index extra fail the check as well as a wrong
		// one.
		assertEquals(0, intent.getIntExtra("camobj_index", -1));
		return intent;
	}

	private <T extends Activity> T open(Class<T> cls) {
		// open passes camobj_index 0 itself, skipping the menu that would normally set it.
		return keep(Robolectric.buildActivity(cls, new Intent().putExtra("camobj_index", 0)));
	}

	/** Chooses a row of a maintenance list and confirms the dialog. */
	private static void confirm(MaintenanceActivity m, int row) {
		ListView list = (ListView) m.findViewById(R.id.other_listview);
		// The click gets the row's real view, and the positive button then accepts the
		// confirmation; in these tests row 0 is reboot and row 1 factory restore.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle runs what the confirmation posted on the main looper, such as the toast read right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitStatus(final int status) throws Exception {
		waitFor("status " + status, new Callable<Boolean>() {
			public Boolean call() {
				// Tests wait here for 8 after a wrong password, for 4 after a reboot and for 7
				// after a factory reset.
				return camera(DID).getStatus() == status;
			}
		});
	}

	private static View row(MainActivity main) {
		// The embedded IpcamClientActivity is found by its local activity ID, and the first row is
		// inflated again from the static adapter on each call so it shows the current status.
		IpcamClientActivity list = (IpcamClientActivity) main.getLocalActivityManager().getActivity("IpcamClientActivity");
		return IpcamClientActivity.cameraListAdapter.getView(0, null, (ListView) list.findViewById(R.id.ipcam_list));
	}

	@Test
	public void menuRowsOpenTheCameraScreensAndMybackClosesIt() throws Exception {
		MainActivity main = startOnline();
		// A touch-down on the row's settings button, not a click, starts SettingActivity here.
		row(main).findViewById(R.id.imgBtnPPPPSetting).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		SettingActivity menu = Robolectric.buildActivity(SettingActivity.class, next(SettingActivity.class)).setup().get();
		// Menu positions 0 to 4 match these five screens in order, and next after each click
		// consumes that start before the next one.
		Class<?>[] screens = { SettingWifiActivity.class, SettingUserActivity.class, SettingDateActivity.class,
				SettingAlarmActivity.class, SettingSDCardActivity.class };
		for (int i = 0; i < screens.length; i++) {
			((ListView) menu.findViewById(R.id.settinglist)).performItemClick(null, i, i);
			next(screens[i]);
		}
		((ListView) menu.findViewById(R.id.rebootlistview)).performItemClick(null, 0, 0);
		next(MaintenanceActivity.class);
		((ListView) menu.findViewById(R.id.infolistview)).performItemClick(null, 0, 0);
		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, next(DeviceInfoActivity.class)).setup().get();
		assertEquals("Name: cam AAAAA", text(info, R.id.form_info_name));
		assertEquals("DID: " + DID, text(info, R.id.form_info_did));
		assertEquals("Series: X1", text(info, R.id.form_info_series));
		assertEquals("Status: Online", text(info, R.id.form_info_status));

		// idle delivers the "myback" broadcast on the main looper before isFinishing is read.
		app.sendBroadcast(new Intent("myback"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void dateScreenSetsTheCamerasTimeZone() throws Exception {
		startOnline();
		final SettingDateActivity date = open(SettingDateActivity.class);
		// The zone label is filled only after the camera replies, so its first value is waited
		// for.
		waitFor("camera's zone", new Callable<Boolean>() {
			public Boolean call() {
				return text(date, R.id.form_zone).startsWith("Time zone: GMT+01:00");
			}
		});
		((ListView) date.findViewById(R.id.form_zone_list)).performItemClick(null, 20, 20);
		final SettingDateActivity again = open(SettingDateActivity.class);
		waitFor("zone set on the camera", new Callable<Boolean>() {
			public Boolean call() {
				return text(again, R.id.form_zone).startsWith("Time zone: GMT+08:00");
			}
		});
	}

	@Test
	public void wrongPasswordShowsOnTheCameraRowAndIsSaved() throws Exception {
		MainActivity main = startOnline();
		SettingUserActivity user = open(SettingUserActivity.class);
		((TextView) user.findViewById(R.id.form_pwd)).setText("wrong1");
		user.findViewById(R.id.form_ok).performClick();
		// Status 8 is awaited, then the row must name the wrong login while the table still stores
		// the new password in column 4.
		waitStatus(8);
		assertEquals("Wrong user or password", ((TextView) row(main).findViewById(R.id.textPPPPStatus)).getText().toString());
		Cursor c = CameraDatabase.getInstance(app).queryCameras();
		c.moveToFirst();
		assertEquals("wrong1", c.getString(4));
		c.close();
	}

	@Test
	public void rebootDropsTheCameraAndFailsWhenDisconnected() throws Exception {
		startOnline();
		confirm(open(MaintenanceActivity.class), 0);
		assertEquals("The device is rebooting", ShadowToast.getTextOfLatestToast());
		boolean myback = false;
		// getBroadcastIntents keeps every broadcast sent, so the loop looks for any "myback"
		// rather than only the last.
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			myback |= "myback".equals(sent.getAction());
		assertTrue(myback);
		// Once status 4 is reached, a restore is tried and must fail with its own toast.
		waitStatus(4);
		confirm(open(MaintenanceActivity.class), 1);
		assertEquals("Restore failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void factoryResetBringsBackTheSettingsFileState() throws Exception {
		MainActivity main = startOnline();
		final SettingAlarmActivity alarm = open(SettingAlarmActivity.class);
		waitFor("alarm settings", new Callable<Boolean>() {
			public Boolean call() {
				// A maximum temperature of 40 marks that the camera's alarm values have arrived in
				// the form.
				return text(alarm, R.id.edittemperaturemaxvalue).equals("40");
			}
		});
		((CheckBox) alarm.findViewById(R.id.alerm_cbx_move_layout)).setChecked(true);
		// Motion alarm is switched on and saved, and the screen finishing marks the save as done.
		alarm.findViewById(R.id.alerm_ok).performClick();
		waitFor("saved", new Callable<Boolean>() {
			public Boolean call() {
				return alarm.isFinishing();
			}
		});
		confirm(open(MaintenanceActivity.class), 1);
		assertEquals("Factory settings restored", ShadowToast.getTextOfLatestToast());
		// After the reset, status 7 is awaited, and the row must show the connect-timeout text.
		waitStatus(7);
		View row = row(main);
		assertEquals(app.getString(R.string.pppp_status_connect_timeout), ((TextView) row.findViewById(R.id.textPPPPStatus)).getText().toString());
		// A touch-down and an item click on the same row make the camera connect again, which
		// waitOnline confirms.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		((ListView) main.getLocalActivityManager().getActivity("IpcamClientActivity").findViewById(R.id.ipcam_list))
				.performItemClick(row, 0, 0);
		waitOnline(DID);
		final SettingAlarmActivity again = open(SettingAlarmActivity.class);
		waitFor("alarm settings again", new Callable<Boolean>() {
			public Boolean call() {
				return text(again, R.id.edittemperaturemaxvalue).equals("40");
			}
		});
		// With the values back, motion alarm is off, so the reset undid the saved change.
		assertFalse(((CheckBox) again.findViewById(R.id.alerm_cbx_move_layout)).isChecked());
	}
}
