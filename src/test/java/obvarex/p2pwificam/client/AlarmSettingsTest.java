/*
 * Drives SettingAlarmActivity against SimCamera. Each test opens the screen for camera index 0 and
 * waits until the camera's settings fill it, then edits fields and saves, then opens a fresh
 * screen to read the values back. A save is detected by the activity finishing, and a refusal by
 * the latest toast while the activity stays open. The before-method logs the camera in once per
 * test, and keep() registers each screen so that AppTest closes it afterwards.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import media.p2pwificam.client.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class AlarmSettingsTest extends AppTest {
	private static final String DID = "DEMO-000001-AAAAA";
	/**
	 * The camera must reach status 11 before any screen asks for its settings, so every test
	 * starts with a logged-in camera.
	 */
	@Before
	public void cameraOnline() throws Exception {
		startWithCameras(DID + ":admin:123456");
		waitOnline(DID);
	}

	/** Opens the alarm screen and waits until the camera's settings fill it. */
	private SettingAlarmActivity open() throws Exception {
		// The sensitivity label starts empty and is filled only from the camera's reply, so a
		// non-empty text marks the settings as loaded.
		final SettingAlarmActivity a = keep(Robolectric.buildActivity(SettingAlarmActivity.class,
				new Intent().putExtra("camobj_index", 0)));
		waitFor("alarm settings", new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.alerm_tv_sensitivity).length() > 0;
			}
		});
		return a;
	}

	private static String text(SettingAlarmActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText still runs any TextWatcher on the field, so typed values go through the same checks
	 * as user input.
	 */
	private static void type(SettingAlarmActivity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static CheckBox box(SettingAlarmActivity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	/**
	 * The test treats the screen finishing as the save having completed, and waitFor polls for
	 * that with the same 10-second limit.
	 */
	private static void saveAndWait(final SettingAlarmActivity a) throws Exception {
		a.findViewById(R.id.alerm_ok).performClick();
		waitFor("saved", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void readChangeSaveAndReadBack() throws Exception {
		SettingAlarmActivity alarm = open();
		assertFalse(box(alarm, R.id.alerm_cbx_move_layout).isChecked());
		assertEquals("Medium", text(alarm, R.id.alerm_tv_sensitivity));
		box(alarm, R.id.alerm_cbx_move_layout).setChecked(true);
		// The drop arrow opens a popup window, and its move_level_high item sets the sensitivity
		// that reads back as High.
		alarm.findViewById(R.id.alerm_img_sensitive_drop).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.move_level_high).performClick();
		box(alarm, R.id.checkbox_temperature_check).setChecked(true);
		type(alarm, R.id.edittemperatureminvalue, "-5");
		type(alarm, R.id.edittemperaturemaxvalue, "35");
		saveAndWait(alarm);
		assertEquals("Alarm settings saved", ShadowToast.getTextOfLatestToast());

		// A new screen loads its settings from the camera again, so the asserts below check what
		// the camera stored, not what the first screen still holds.
		SettingAlarmActivity again = open();
		assertTrue(box(again, R.id.alerm_cbx_move_layout).isChecked());
		assertEquals("High", text(again, R.id.alerm_tv_sensitivity));
		assertTrue(box(again, R.id.checkbox_temperature_check).isChecked());
		assertEquals("-5", text(again, R.id.edittemperatureminvalue));
		assertEquals("35", text(again, R.id.edittemperaturemaxvalue));
	}

	@Test
	public void intervalAndRangeRefusals() throws Exception {
		SettingAlarmActivity alarm = open();
		// An interval of 31 is refused once the main looper has run: the field is emptied and a
		// toast names the limit of 30. Then 30 is kept as typed.
		type(alarm, R.id.alerm_edit_picture_interval, "31");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", text(alarm, R.id.alerm_edit_picture_interval));
		assertEquals("The interval can be at most 30", ShadowToast.getTextOfLatestToast());
		type(alarm, R.id.alerm_edit_picture_interval, "30");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("30", text(alarm, R.id.alerm_edit_picture_interval));

		// Range checks run on OK. A minimum temperature of -101 is refused with the temperature
		// toast. Then -100 passes that check, and humidity 101 fails the 0 to 100 check. Neither
		// click finishes the screen.
		type(alarm, R.id.edittemperatureminvalue, "-101");
		alarm.findViewById(R.id.alerm_ok).performClick();
		assertEquals("Temperature must be from -100 to 100", ShadowToast.getTextOfLatestToast());
		type(alarm, R.id.edittemperatureminvalue, "-100");
		type(alarm, R.id.edithumiditymaxvalue, "101");
		alarm.findViewById(R.id.alerm_ok).performClick();
		assertEquals("Humidity must be from 0 to 100", ShadowToast.getTextOfLatestToast());
		assertFalse(alarm.isFinishing());
	}

	/** With no camera to ask, the screen opens and its loading dialog gives way after 10 s. */
	@Test
	public void withNoCameraTheLoadingDialogEnds() {
		// idleFor advances Robolectric's clock, so the 10-second timeout passes without real
		// waiting.
		keep(Robolectric.buildActivity(SettingAlarmActivity.class));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void weekScheduleSurvivesTheRoundTripThroughTheCamera() throws Exception {
		SettingAlarmActivity alarm = open();
		// The seven arrays are one per day. Clearing them all and then setting the first slot of
		// day 0, slot 37 of day 3 and the last slot of day 6 touches the start, middle and end of
		// the week, so any shift in how the slots are packed for the camera shows up.
		boolean[][] week = { alarm.bDays0, alarm.bDays1, alarm.bDays2, alarm.bDays3, alarm.bDays4, alarm.bDays5, alarm.bDays6 };
		for (boolean[] day : week)
			Arrays.fill(day, false);
		alarm.bDays0[0] = true;
		alarm.bDays3[37] = true;
		alarm.bDays6[95] = true;
		saveAndWait(alarm);

		SettingAlarmActivity again = open();
		week = new boolean[][] { again.bDays0, again.bDays1, again.bDays2, again.bDays3, again.bDays4, again.bDays5, again.bDays6 };
		// Flattened as day*96+slot, the three set slots are at 0, 3*96+37=325 and 6*96+95=671.
		// Every other of the 672 positions must read back false, and the message names the failing
		// day and slot.
		for (int day = 0; day < 7; day++)
			for (int slot = 0; slot < 96; slot++)
				assertEquals(day + "/" + slot, day * 96 + slot == 0 || day * 96 + slot == 3 * 96 + 37
						|| day * 96 + slot == 6 * 96 + 95, week[day][slot]);
	}
}
