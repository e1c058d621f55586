/*
 * Drives the flow that adds a camera through the Robolectric app. configure fills the Wi-Fi form
 * and returns the guide-screen intent it starts, and each test builds that guide screen from the
 * intent and checks the outcome. The right password reaches the camera list with the device saved.
 * A wrong one lets the countdown run out into a failure dialog, with nothing saved. Base stations
 * go through the battery guide and form, and most tests end with waitSenderDone so the guide's
 * sender thread is over before the next test.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.p2p.P2PSdk;

import media.p2pwificam.client.R;
import obvarex.p2pipcam.util.CameraDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

public class ProvisioningTest extends AppTest {
	/**
	 * CAM goes through the plain guide screen and BS through the battery one with the box ticked,
	 * and the tests for each ID differ only in the Wi-Fi password.
	 */
	private static final String CAM = "DEMO-000006-FFFFF", BS = "DEMO-000007-GGGGG";
	/** Fills the Wi-Fi information form and returns the guide screen it starts. */
	private Intent configure(String did, String wifiPwd, boolean battery) {
		// setup() brings the form to resumed, so its views and click listeners exist before the
		// fields are filled.
		ConfigureWifiActivity form = Robolectric.buildActivity(ConfigureWifiActivity.class).setup().get();
		((TextView) form.findViewById(R.id.form_did)).setText(did);
		((TextView) form.findViewById(R.id.form_name)).setText("new");
		((TextView) form.findViewById(R.id.form_ssid)).setText("Caf\u00e9");
		((TextView) form.findViewById(R.id.form_wifi_pwd)).setText(wifiPwd);
		((CheckBox) form.findViewById(R.id.form_battery)).setChecked(battery);
		form.findViewById(R.id.form_ok).performClick();
		// getNextStartedActivity gives null if the click started nothing, and the callers' class
		// checks would then fail on it.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Polls until some start is recorded, asserts its class, and returns the intent so the caller
	 * can build that screen with its extras.
	 */
	private Intent waitStarted(Class<?> cls) throws Exception {
		// A one-element array lets the anonymous Callable pass the intent it took back out, since
		// the captured local must be final.
		final Intent[] started = new Intent[1];
		waitFor(cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// Each poll consumes a recorded start, so an unrelated start recorded earlier ends
				// the wait and then fails the class check.
				started[0] = shadowOf(app).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** The sender thread of a guide screen ends before the next test, whose cameras it would hear. */
	private static void waitSenderDone(final Activity guide) throws Exception {
		waitFor("sender done", new Callable<Boolean>() {
			public Boolean call() {
				// The guide's back button is the signal: the wait ends once it is enabled.
				return guide.findViewById(R.id.begin_config_back).isEnabled();
			}
		});
	}

	private void assertSaved(String did, int type) {
		// Only the first row is read, comparing column 2 with the DID and column 5 with the type.
		Cursor c = CameraDatabase.getInstance(app).queryCameras();
		// moveToFirst is false on an empty table, so a camera that was never saved fails here
		// rather than in getString.
		assertTrue(c.moveToFirst());
		assertEquals(did, c.getString(2));
		assertEquals(type, c.getInt(5));
		c.close();
	}

	@Test
	public void rightPasswordAddsConnectsAndOpensTheCameraList() throws Exception {
		startWithCameras();
		Intent guide = configure(CAM, "cr\u00e8me2026", false);
		assertEquals(GuideBeginConfigActivity.class.getName(), guide.getComponent().getClassName());
		Activity screen = keep(Robolectric.buildActivity(GuideBeginConfigActivity.class, guide));
		// The save is checked only after MainActivity has started, and type 0 is the plain
		// camera's value against 3 for the base station.
		waitStarted(MainActivity.class);
		assertSaved(CAM, 0);
		waitOnline(CAM);
		waitSenderDone(screen);
	}

	@Test
	public void wrongPasswordEndsInTheFailureDialogWhoseRetryOpensTheForm() throws Exception {
		keep(Robolectric.buildActivity(GuideBeginConfigActivity.class, configure(CAM, "wrong999", false)));
		// the countdown ticks every 800 ms from 90; its end waits for the ~8 s sender thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
		Dialog fail = ShadowDialog.getLatestDialog();
		assertTrue(fail.isShowing());
		// Nothing may have been started, and the empty camera table shows the wrong password added
		// nothing.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		Cursor saved = CameraDatabase.getInstance(app).queryCameras();
		assertEquals(0, saved.getCount());
		saved.close();
		fail.findViewById(R.id.wireless_config_again_btn).performClick();
		assertEquals(ConfigureWifiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The form that the screen started last opens with the battery box ticked. */
	private boolean batteryForm() {
		// The form is built from the recorded intent, so its box state comes from whatever extras
		// the screen put in it.
		ConfigureWifiActivity form = Robolectric.buildActivity(ConfigureWifiActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		return ((CheckBox) form.findViewById(R.id.form_battery)).isChecked();
	}

	@Test
	public void aFailedBaseStationRetriesOnTheBatteryForm() throws Exception {
		Activity screen = keep(Robolectric.buildActivity(BatteryGuideBeginConfigActivity.class, configure(BS, "wrong999", true)));
		// the countdown ticks every 800 ms from 120
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		Dialog fail = ShadowDialog.getLatestDialog();
		fail.findViewById(R.id.wireless_config_again_btn).performClick();
		assertTrue(batteryForm());
		// The dialog's second way out goes through APAddBatteryCameraActivity, whose OK must also
		// lead to a battery form.
		fail.findViewById(R.id.app_add_battery_txt).performClick();
		keep(Robolectric.buildActivity(APAddBatteryCameraActivity.class, shadowOf(app).getNextStartedActivity()))
				.findViewById(R.id.form_ok).performClick();
		assertTrue(batteryForm());
		waitSenderDone(screen);
	}

	@Test
	public void baseStationIsAddedWithType3AndShowsItsPairedCameras() throws Exception {
		startWithCameras();
		Activity screen = keep(Robolectric.buildActivity(BatteryGuideBeginConfigActivity.class, configure(BS, "cr\u00e8me2026", true)));
		final AddBSAfterPairActivity after;
		// the SDK's lock holds the base station's login back until its screen is up, as on a real network
		synchronized (P2PSdk.class) {
			// waitStarted and setup() both run inside the lock, so the screen has its views before
			// the base station's login can proceed.
			after = Robolectric.buildActivity(AddBSAfterPairActivity.class, waitStarted(AddBSAfterPairActivity.class))
					.setup().get();
		}
		assertSaved(BS, 3);
		// The paired count arrives after login, so the label is polled until it shows exactly one
		// paired camera.
		waitFor("paired count", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) after.findViewById(R.id.form_paired_num)).getText().toString().equals("Paired cameras: 1");
			}
		});
		waitSenderDone(screen);
	}
}
