/*
 * Checks the main screen's tabs, the hand-off of a camera from another app, the Back and Menu
 * keys, and how alarm flag values are named. Each tab is pressed with an ACTION_DOWN touch. The
 * activity then current in the local activity manager must be the expected class, and its decor
 * view must be the container's first child. The flag test treats the value as a bit set whose
 * names are joined in a fixed order, each followed by a comma.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.example.samplesep2p_appsdk.TouchedViewActivity;

import obvarex.p2pipcam.util.CameraDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import media.p2pwificam.client.R;


public class MainActivityTest extends AppTest {
	@Test
	public void startsOnTheCameraListAndEachTabEmbedsItsScreen() throws Exception {
		MainActivity main = startWithCameras("DEMO-000001-AAAAA:admin:123456");
		waitOnline("DEMO-000001-AAAAA");
		assertSame(IpcamClientActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		int[] tabs = { R.id.main_layout_alarm, R.id.main_layout_pic, R.id.main_layout_vid, R.id.main_layout_about,
				R.id.main_layout_vidicon };
		Class<?>[] screens = { AlarmActivity.class, PictureActivity.class, VideoActivity.class,
				privinia.privinia.p2pwificam.client.MoreInformationActivity.class, IpcamClientActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			// Only ACTION_DOWN is sent, which switches the tab without a full click.
			main.findViewById(tabs[i]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			Activity shown = main.getLocalActivityManager().getCurrentActivity();
			assertSame(screens[i], shown.getClass());
			assertSame(shown.getWindow().getDecorView(), ((ViewGroup) main.findViewById(R.id.container)).getChildAt(0));
		}
		// The last tab returns to the camera list, which still holds the single camera.
		assertEquals(1, IpcamClientActivity.cameraListAdapter.getCount());
	}

	@Test
	public void anotherAppOpensItsCameraInTheLiveView() throws Exception {
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
				.putExtra("p2papp_iSmartViewPro_did", "DEMO-000001-AAAAA").putExtra("p2papp_iSmartViewPro_user", "admin")
				.putExtra("p2papp_iSmartViewPro_pwd", "123456")).setup();
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(TouchedViewActivity.class.getName(), live.getComponent().getClassName());
		// The hand-off opens the live view in third-app mode and stores the camera; column 2 of
		// the saved row holds its id.
		assertEquals(1, live.getIntExtra("p2papp_third_app", 0));
		Cursor saved = CameraDatabase.getInstance(app).queryCameras();
		assertTrue(saved.moveToFirst());
		assertEquals("DEMO-000001-AAAAA", saved.getString(2));
		saved.close();
		waitOnline("DEMO-000001-AAAAA");
	}

	@Test
	public void backTwiceMovesToBackAndMenuExitsWithItsAlarm() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		// A real sleep, not a looper advance, lets the first press's window lapse, so the next
		// press only warns again.
		Thread.sleep(4000);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		// A third press inside the window moves the task to the back without finishing it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
		main.showAlarmNotification("Motion,", "DEMO-000001-AAAAA", "1", 0);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Destroying the finished screen must also clear the alarm notification posted above.
		screen.pause().stop().destroy();
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void alarmFlagsNameTheirKinds() {
		MainActivity main = startWithCameras();
		assertEquals("Motion,", main.describeAlarmFlags("2"));
		assertEquals("I/O input,", main.describeAlarmFlags("1"));
		assertEquals("click,", main.describeAlarmFlags("8"));
		assertEquals("audio,", main.describeAlarmFlags("4"));
		assertEquals("serial port,", main.describeAlarmFlags("16"));
		assertEquals("advertisement,", main.describeAlarmFlags("8192"));
		// 7 = 1 + 2 + 4. Motion is listed before I/O input even though its bit is larger; 0 gives
		// an empty string.
		assertEquals("Motion,I/O input,audio,", main.describeAlarmFlags("7"));
		assertEquals("", main.describeAlarmFlags("0"));
	}
}
