/*
 * Checks the alarm path end to end against SimCamera. Motion detection is switched on through
 * setAlarmInfo_new, SimCamera then fires alarms, and the outcome is read from four places: the
 * alarm log table, the broadcasts with action alarm_log_action, the notification, and the
 * AlarmLogActivity that notification opens. The receive switch in the More screen is then turned
 * off and an alarm fired again, expecting no notification and no new log row. That switch is the
 * static MoreListAdapter.isreceive_baojing_check, which AppTest resets to true before each test.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.p2p.MSG_GET_ALARM_INFO_RESP;
import com.p2p.SimCamera;

import obvarex.p2pipcam.adapter.MoreListAdapter;
import obvarex.p2pipcam.util.CameraDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import media.p2pwificam.client.R;

public class AlarmPushTest extends AppTest {
	private static final String CAM = "DEMO-000001-AAAAA";

	/**
	 * Collects the content column of every alarm log row stored for CAM, in cursor order. The
	 * cursor is closed before returning because waitFor calls this again on each poll.
	 */
	private List<String> logs() {
		List<String> rows = new ArrayList<String>();
		Cursor logs = CameraDatabase.getInstance(app).queryAlarmLogs(CAM);
		while (logs.moveToNext())
			rows.add(logs.getString(logs.getColumnIndex("content")));
		logs.close();
		return rows;
	}

	/**
	 * Robolectric keeps every broadcast sent during the test, so this counts all alarm_log_action
	 * broadcasts so far; after one logged alarm it is 1.
	 */
	private int logBroadcasts() {
		int n = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if ("alarm_log_action".equals(sent.getAction()))
				n++;
		return n;
	}

	@Test
	public void motionAlarmNotifiesAndLogsUnlessReceivingIsOff() throws Exception {
		MainActivity main = startWithCameras(CAM + ":admin:123456");
		waitOnline(CAM);
		final AtomicBoolean saved = new AtomicBoolean();
		// The listener is registered before the settings are sent, so the reply cannot arrive
		// unseen. It flags only type 387 with a zero first byte, which this test takes as the save
		// confirmation.
		CallbackService.IMsg listener = new CallbackService.IMsg() {
			public void onMsg(String did, int type, byte[] data, int len, int user) {
				if (type == 387 && data[0] == 0)
					saved.set(true);
			}
		};
		CallbackService.regIMsg(listener);
		// Builds an alarm-info message with motion detection enabled at index 0 and sends its
		// bytes through the camera object found by its did.
		MSG_GET_ALARM_INFO_RESP alarm = new MSG_GET_ALARM_INFO_RESP();
		alarm.set_md_alarm(0, true);
		camera(CAM).setAlarmInfo_new(alarm.getBytes());
		waitFor("the alarm settings saved", new Callable<Boolean>() {
			public Boolean call() {
				return saved.get();
			}
		});
		// Registration goes through a static method, so the listener is removed here to keep it
		// from reacting to later messages.
		CallbackService.unregIMsg(listener);

		// Two triggers in a row must still give exactly one log row and one broadcast. The wait
		// only checks that the row appeared; the exact-list assert then rules out extra rows.
		SimCamera.trigger(CAM, 1);
		SimCamera.trigger(CAM, 2);
		waitFor("the motion alarm logged", new Callable<Boolean>() {
			public Boolean call() {
				return logs().contains("Motion,");
			}
		});
		assertEquals(Arrays.asList("Motion,"), logs());
		assertEquals(1, logBroadcasts());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		assertEquals(1, notifications.size());
		Notification n = notifications.getAllNotifications().get(0);
		// The notification's content intent carries the did as extra cameraid. The log screen
		// started from that intent shows the saved name, which startWithCameras builds from the
		// did's last five characters (cam AAAAA), and lists the one row.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CAM, open.getStringExtra("cameraid"));
		AlarmLogActivity log = Robolectric.buildActivity(AlarmLogActivity.class, open).setup().get();
		assertEquals("cam AAAAA", ((TextView) log.findViewById(R.id.alarm_log_title)).getText().toString());
		ListView rows = (ListView) log.findViewById(R.id.alarm_log_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Motion,", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(android.R.id.text1)).getText().toString());

		// Notifications are cleared first so that the later size check of 0 shows the second alarm
		// posted nothing.
		manager.cancelAll();
		// A down touch on the about tab makes MainActivity's local activity manager show the
		// screen holding receive_wifi_camera_list. Its first row's switch is clicked, which clears
		// the static receive flag.
		main.onTouch(main.findViewById(R.id.main_layout_about), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ListView receive = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.receive_wifi_camera_list);
		CheckBox receiveSwitch = (CheckBox) receive.getAdapter().getView(0, null, receive).findViewById(R.id.main_myslipswitch);
		receiveSwitch.performClick();
		assertFalse(MoreListAdapter.isreceive_baojing_check);
		// With receiving off, the trigger is followed by a toast reading MainActivity, and waiting
		// for it marks the alarm as handled. After that there is still no notification and still
		// only one log row.
		SimCamera.trigger(CAM, 2);
		waitFor("the alarm turned away", new Callable<Boolean>() {
			public Boolean call() {
				return "MainActivity".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, notifications.size());
		assertEquals(1, logs().size());
	}
}
