/*
 * Exercises the base-station screens with SimCamera's station DDDDD. BatteryCameraPlayActivity
 * shows one slot per paired camera. A slot starts BatteryTouchedViewActivity for live video, and
 * its setting button starts BatteryCameraPirSettingActivity for that camera's index. The tests
 * wait for the station's pair report, then check names, battery icons and offline markers. They
 * also follow one stream through mirroring, leaving with Back, and the saved last frame that later
 * shows as the slot's thumbnail.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.samplesep2p_appsdk.BatteryTouchedViewActivity;
import com.p2p.P2PSdk;

import media.p2pwificam.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

public class BatteryStationTest extends AppTest {
	private static final String DID = "DEMO-000004-DDDDD";
	/**
	 * Holds the play screen's controller from openSlots so the thumbnail test can cycle its
	 * lifecycle. It is not passed to keep(), so AppTest's after-step does not close it.
	 */
	private ActivityController<BatteryCameraPlayActivity> slots;

	/** The base station's screen as the camera list opens it, once the station reported its pairs. */
	private BatteryCameraPlayActivity openSlots() throws Exception {
		startWithCameras(DID + ":admin:bs2026");
		waitOnline(DID);
		waitFor("pair report", new Callable<Boolean>() { public Boolean call() { return camera(DID).getnBatteryCameraPairNum() == 2; } });
		slots = Robolectric.buildActivity(BatteryCameraPlayActivity.class,
				new Intent(app, BatteryCameraPlayActivity.class).putExtra("camobj_index", 0)).setup();
		return slots.get();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Returns -1 for any background that is not a plain ColorDrawable, so a colour check fails on
	 * the value instead of throwing a cast error.
	 */
	private static int colour(Activity a, int id) {
		Object bg = a.findViewById(id).getBackground();
		return bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : -1;
	}

	@Test
	public void slotsShowThePairedCamerasAndOpenTheirSettings() throws Exception {
		BatteryCameraPlayActivity play = openSlots();
		assertEquals(View.VISIBLE, shown(play, R.id.battery_play_center1));
		assertEquals("Door", ((TextView) play.findViewById(R.id.edit_play_name_1)).getText().toString());
		assertEquals("Garden", ((TextView) play.findViewById(R.id.edit_play_name_2)).getText().toString());
		// With two pairs, the third line stays hidden. Only the second camera shows its offline
		// marker, and the two battery images differ: battery_left_4 for the first and
		// battery_left_3 for the second.
		assertEquals(View.GONE, shown(play, R.id.battery_camera_line3));
		assertEquals(View.GONE, shown(play, R.id.battery_play_center_offline_1));
		assertEquals(View.VISIBLE, shown(play, R.id.battery_play_center_offline_2));
		assertEquals(R.drawable.battery_left_4, shadowOf(((ImageView) play.findViewById(R.id.battery_power_left_1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.battery_left_3, shadowOf(((ImageView) play.findViewById(R.id.battery_power_left_2)).getDrawable()).getCreatedFromResId());
		// The intent is taken from the shadow's queue rather than launched, and its
		// battery_channel extra must be the slot's camera index.
		play.findViewById(R.id.batter_camera_setting_2).performClick();
		Intent started = shadowOf(play).getNextStartedActivity();
		assertEquals(BatteryCameraPirSettingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("battery_channel", -1));
	}

	/** With no aliases, the cameras at indexes 0 and 2 read "1Channel" and "3Channel" on every screen. */
	@Test
	public void unnamedCamerasAreLabelledByTheirOwnIndex() throws Exception {
		// Removes every alias line for this station from a copied settings file; (?m) lets ^ and $
		// match at each line, so the cameras report no names.
		cameraSettings("(?m)^camera\\." + DID + "\\.alias\\..*$", "");
		final BatteryCameraPlayActivity play;
		// the SDK's lock holds the login back until the screen is up, so the pair report reaches it
		synchronized (P2PSdk.class) {
			startWithCameras(DID + ":admin:bs2026");
			play = keep(Robolectric.buildActivity(BatteryCameraPlayActivity.class,
					new Intent(app, BatteryCameraPlayActivity.class).putExtra("camobj_index", 0)));
		}
		// Waiting on the first slot's label shows that the pair report reached this screen. The
		// second label is read without a further wait.
		waitFor("pair report", new Callable<Boolean>() { public Boolean call() {
			return ((TextView) play.findViewById(R.id.edit_play_name_1)).getText().toString().equals("1Channel"); } });
		assertEquals("3Channel", ((TextView) play.findViewById(R.id.edit_play_name_2)).getText().toString());
		// the setting screen of the camera at index 2, which its slot's button opens
		play.findViewById(R.id.batter_camera_setting_2).performClick();
		// The setting screen is built from the intent the button started, so its name line shows
		// the same index-based name as the slot.
		Activity setting = Robolectric.buildActivity(BatteryCameraPirSettingActivity.class,
				shadowOf(play).getNextStartedActivity()).setup().get();
		assertEquals("Name: 3Channel", ((TextView) setting.findViewById(R.id.form_info_name)).getText().toString());
	}

	@Test
	public void aSlotStreamsMirrorsAndLeavesItsLastFrameAsThumbnail() throws Exception {
		final BatteryCameraPlayActivity play = openSlots();
		// openSlot clicks the first slot and builds the live screen from the intent it started, so
		// the title is that pair's alias, Door.
		final BatteryTouchedViewActivity live = openSlot(play);
		assertEquals("Door", ((TextView) live.findViewById(R.id.bs_camera_title)).getText().toString());
		// The progress bar goes away once frames arrive, so mirroring is toggled only after
		// streaming has begun.
		waitFor("frames", new Callable<Boolean>() { public Boolean call() { return shown(live, R.id.bs_oneprogress) == View.GONE; } });
		live.findViewById(R.id.bs_ptz_hori_mirror).performClick();
		// Back then Cancel keeps the slot streaming
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// After Cancel, the first battery camera object still reports its video as started.
		assertTrue(camera(DID).m_batteryCameraObj[0].isStartVideo());
		// The second Back has already written the last frame as 0.jpg in a folder named after the
		// station's did, before the dialog is confirmed.
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "IPcamer/iSmartViewPro/lastFramePic/" + DID + "/0.jpg").length() > 0);
		// Confirming with the positive button and idling the looper finishes the live screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(live.isFinishing());
		// Cycling the play screen through pause, stop, restart and resume runs its resume again,
		// after which Glide is expected to show the saved frame in the first slot.
		slots.pause().stop().restart().resume();
		waitFor("thumbnail", new Callable<Boolean>() { public Boolean call() { return loaded(((ImageView) play.findViewById(R.id.touchedviewglimg1)).getDrawable()); } });
		final BatteryTouchedViewActivity again = openSlot(play);
		// A second live screen reads the mirror state from the camera. The horizontal button's
		// colour 0xff0044aa shows that the flip set earlier was stored, and the vertical one stays
		// 0xffffff.
		waitFor("flip read back", new Callable<Boolean>() { public Boolean call() { return colour(again, R.id.bs_ptz_hori_mirror) == 0xff0044aa; } });
		assertEquals(0xffffff, colour(again, R.id.bs_ptz_vert_mirror));
	}

	/** Glide fades from the placeholder to the picture it loaded. */
	private static boolean loaded(Drawable d) {
		// Layer 1 of the TransitionDrawable is the target of Glide's fade; a GlideBitmapDrawable
		// there means the picture loaded and it is not just the placeholder.
		return d instanceof TransitionDrawable && ((TransitionDrawable) d).getDrawable(1) instanceof GlideBitmapDrawable;
	}

	private BatteryTouchedViewActivity openSlot(BatteryCameraPlayActivity play) {
		play.findViewById(R.id.battery_play_center1).performClick();
		return Robolectric.buildActivity(BatteryTouchedViewActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
	}
}
