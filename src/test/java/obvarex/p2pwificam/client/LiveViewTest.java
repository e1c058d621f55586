/*
 * Drives the camera's live view in Robolectric against a demo camera entered as DID:user:password,
 * checking its buttons, popups, toasts, files and drawn pixels. open builds the view, registers
 * the Seen listener on the camera and waits for the first parameter reply. Tests that use cam or
 * seen must call it first; the others build live themselves. Seen records frames, the newest reply
 * per message id and each status byte, and tests poll these through waitFor. Effects on the camera
 * are read back rather than assumed: params asks for a fresh 0x121 reply, and line locates the
 * crosshair the camera draws, so pan position and LED state appear as pixel changes.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.example.samplesep2p_appsdk.TouchedViewActivity;
import com.p2p.MSG_GET_CAMERA_PARAM_RESP;

import media.p2pwificam.client.R;
import obvarex.p2pipcam.adapter.AllVideoCheckAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Native graphics mode gives real pixels when a view is drawn into a Canvas, which the
 * centre-pixel, middle and crosshair checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest extends AppTest {
	/**
	 * Also names the recording folder under IPcamer/video in the recording test.
	 */
	private static final String DID = "DEMO-000001-AAAAA";
	private final Seen seen = new Seen();
	private CamObj cam;
	private TouchedViewActivity live;

	/** What the camera sends the app: frames and replies by message id. */
	static class Seen implements IAVListener {
		/**
		 * volatile makes each callback's write visible to the thread polling in waitFor.
		 */
		volatile Bitmap frame;
		volatile int frames, starts;
		/**
		 * Concurrent collections let the callbacks add entries while a waitFor poll reads them.
		 */
		final Map<Integer, byte[]> msg = new ConcurrentHashMap<Integer, byte[]>();
		final List<Integer> status = new CopyOnWriteArrayList<Integer>();

		public void updateFrameInfo(Object c, int w, int h) {
			// Counts frame-info callbacks; the reconnect test treats a rise in this count as proof
			// that video started again.
			starts++;
		}

		public void updateBmpFrame(Object c, byte[] d, Bitmap b) {
			frame = b;
			frames++;
		}

		public void updateMsg(Object c, int type, byte[] d, int len, int u) {
			// A later payload of the same type replaces the earlier one, so only the newest reply
			// is kept.
			msg.put(type, d);
			// The first byte of each type-256 payload is appended in arrival order; the int cast
			// sign-extends bytes above 127 to negative values.
			if (type == 256)
				status.add((int) d[0]);
		}

		public void updateFrameTimestamp(Object c, long a, long b, int ch) {
		}
	}

	private TouchedViewActivity open(String user, String pwd) throws Exception {
		startWithCameras(DID + ":" + user + ":" + pwd);
		waitOnline(DID);
		cam = camera(DID);
		live = liveView(0);
		// Registered after the view is built, so only frames and replies from this point on are
		// recorded.
		cam.regAVListener(seen);
		// The resolution icon turns 720p only once the camera's parameter reply reaches the view,
		// so each test starts from a known state.
		waitFor("camera's parameters", new Callable<Boolean>() { public Boolean call() { return image(R.id.ptz_resolution) == R.drawable.ptz_resolution_720p; } });
		return live;
	}

	private TouchedViewActivity liveView(int thirdApp) {
		// camobj_index 0 selects the first and only camera; thirdApp 1 is the mode used when
		// another app opens the view, as the Back test shows.
		return Robolectric.buildActivity(TouchedViewActivity.class, new Intent(app, TouchedViewActivity.class)
				.putExtra("camobj_index", 0).putExtra("nfocus", 0).putExtra("turn_nfoucs_type", "single_window")
				.putExtra("p2papp_third_app", thirdApp)).setup().get();
	}

	private void click(int id) {
		live.findViewById(id).performClick();
	}

	private void waitGone(final int id) throws Exception {
		waitFor("view gone", new Callable<Boolean>() { public Boolean call() { return live.findViewById(id).getVisibility() == View.GONE; } });
	}

	private int image(int id) {
		// Compares the resource id the current drawable was created from, so icon checks do not
		// depend on pixels.
		return shadowOf(((ImageView) live.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int colour(Activity a, int id) {
		Object bg = a.findViewById(id).getBackground();
		// -1 marks a background that is not a plain ColorDrawable, and it never equals the colours
		// the tests expect.
		return bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : -1;
	}

	private void waitToast(final int id) throws Exception {
		// Only the newest toast is checked, so a later toast hides an earlier match.
		waitFor(app.getString(id), new Callable<Boolean>() { public Boolean call() { return app.getString(id).equals(ShadowToast.getTextOfLatestToast()); } });
	}

	private void waitFrames(final int n) throws Exception {
		// The count is taken at call time, so waitFrames(3) needs three frames beyond those
		// already received.
		final int from = seen.frames;
		waitFor(n + " frames", new Callable<Boolean>() { public Boolean call() { return seen.frames >= from + n; } });
	}

	private View popup(int id) {
		// Reads the app's newest popup window, so it must come after the click that opens the
		// popup.
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Column of the crosshair the camera draws at its pan position, in the newest frame. */
	private int line() {
		Bitmap f = seen.frame;
		// The scan runs along the row at three quarters of the height, for example row 90 of a
		// 120-pixel frame. The strict greater-than keeps the leftmost column when several are
		// equally bright.
		int y = f.getHeight() * 3 / 4, best = 0;
		for (int x = 1; x < f.getWidth(); x++)
			if (luma(f.getPixel(x, y)) > luma(f.getPixel(best, y)))
				best = x;
		return best;
	}

	private static int luma(int c) {
		// Unweighted sum from 0 to 765: white gives 765 and pure yellow 510.
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	private void back() {
		// Calls the activity's handler directly instead of dispatching the event through the
		// window.
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The camera's image parameters, read back through its 0x121 reply. */
	private MSG_GET_CAMERA_PARAM_RESP params() throws Exception {
		// Dropping the stale reply first makes the wait below succeed only on the answer to this
		// request.
		seen.msg.remove(0x121);
		cam.getCameraParam();
		waitFor("0x121", new Callable<Boolean>() { public Boolean call() { return seen.msg.containsKey(0x121); } });
		return new MSG_GET_CAMERA_PARAM_RESP(seen.msg.get(0x121));
	}

	@Test
	public void framesShowOnTheLiveView() throws Exception {
		open("admin", "123456");
		// The progress view is hidden only once video arrives, so the GL view has content to draw.
		waitGone(R.id.oneprogress);
		View gl = live.findViewById(R.id.VideoView_GL);
		Bitmap shown = Bitmap.createBitmap(gl.getWidth(), gl.getHeight(), Bitmap.Config.ARGB_8888);
		gl.draw(new Canvas(shown));
		// 0 is transparent black, which is what an undrawn centre would read.
		assertNotEquals(0, shown.getPixel(gl.getWidth() / 2, gl.getHeight() / 2));
		// every button of the top bar shows whole on the 320dp screen
		View preset = live.findViewById(R.id.preset);
		ViewGroup top = (ViewGroup) preset.getParent();
		// The rightmost child of the preset button's parent row must end within that row's width.
		assertTrue(top.getChildAt(top.getChildCount() - 1).getRight() <= top.getWidth());
		assertTrue(preset.getWidth() >= preset.getMinimumWidth());
	}

	@Test
	public void listenTogglesTheSound() throws Exception {
		open("admin", "123456");
		click(R.id.ptz_ctrlaudio);
		assertEquals(R.drawable.ptz_audio_on, image(R.id.ptz_ctrlaudio));
		click(R.id.ptz_ctrlaudio);
		assertEquals(R.drawable.ptz_audio_off, image(R.id.ptz_ctrlaudio));
	}

	@Test
	public void talkIsGrantedByTheCameraAndAnimatesWhileHeld() throws Exception {
		open("admin", "123456");
		click(R.id.ptz_ctrltalk);
		assertEquals(View.VISIBLE, live.findViewById(R.id.firstTalkLine).getVisibility());
		waitToast(R.string.talk_success);
		View hold = live.findViewById(R.id.firstTalk);
		hold.performLongClick();
		// Advances the main looper clock by 600 ms, so the hold animation reaches its water2
		// frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(R.drawable.water2, shadowOf(hold.getBackground()).getCreatedFromResId());
		click(R.id.ptz_ctrltalk);
		assertEquals(View.GONE, live.findViewById(R.id.firstTalkLine).getVisibility());
		assertEquals(R.drawable.ptz_microphone_off, image(R.id.ptz_ctrltalk));
	}

	@Test
	public void snapshotSavesAJpeg() throws Exception {
		open("admin", "123456");
		waitGone(R.id.oneprogress);
		click(R.id.ptz_takepic);
		assertEquals(app.getString(R.string.ptz_takepic_ok), ShadowToast.getTextOfLatestToast());
		// Expects the first name listed in the camera's picture folder to end in .jpg.
		assertTrue(cam.getPictureDir().list()[0].endsWith(".jpg"));
	}

	@Test
	public void recordWritesFramesToAFileAndBackOnlyWarnsMeanwhile() throws Exception {
		open("admin", "123456");
		waitGone(R.id.oneprogress);
		click(R.id.ptz_takevideo);
		final File dir = new File(Environment.getExternalStorageDirectory(), "IPcamer/video/" + DID);
		// listFiles returns null until the folder exists; a non-empty first file proves frames
		// were written.
		waitFor("recorded frames", new Callable<Boolean>() { public Boolean call() { return dir.listFiles() != null && dir.listFiles()[0].length() > 0; } });
		back();
		assertEquals(app.getString(R.string.ptz_takevideo_show), ShadowToast.getTextOfLatestToast());
		// No exit dialog opens while recording.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The second click stops recording. The size taken right after it must stay the same
		// across the next three frames.
		click(R.id.ptz_takevideo);
		long size = dir.listFiles()[0].length();
		waitFrames(3);
		assertEquals(size, dir.listFiles()[0].length());
	}

	@Test
	public void backAsksAndOkStopsTheVideo() throws Exception {
		open("admin", "123456");
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exit_play_show), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the finish that the dialog's positive button posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(live.isFinishing());
		assertFalse(cam.isStartVideo());
		// opened by another app, Back closes at once and stops the video too
		live = liveView(1);
		// In third-app mode the view starts video on creation, and Back below finishes it without
		// a dialog.
		assertTrue(cam.isStartVideo());
		back();
		assertTrue(live.isFinishing());
		assertFalse(cam.isStartVideo());
	}

	@Test
	public void mirrorButtonsSendTheCombinedFlipWhichTheNextLiveViewShows() throws Exception {
		open("admin", "123456");
		int[] buttons = { R.id.ptz_vert_mirror, R.id.ptz_vert_mirror, R.id.ptz_hori_mirror, R.id.ptz_hori_mirror,
				R.id.ptz_hori_mirror, R.id.ptz_vert_mirror, R.id.ptz_hori_mirror, R.id.ptz_hori_mirror,
				R.id.ptz_vert_mirror, R.id.ptz_vert_mirror };
		// Vertical toggles 1 and horizontal toggles 2 in nFlip. Tracing the clicks:
		// 0→1→0→2→0→2→3→1→3→2→3. Each value is read back from the camera after its click.
		int[] flips = { 1, 0, 2, 0, 2, 3, 1, 3, 2, 3 };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals("click " + i, flips[i], params().getnFlip());
		}
		final TouchedViewActivity next = liveView(0);
		// A fresh live view reads flip 3 from the camera and colours both mirror buttons
		// 0xFF0044AA.
		waitFor("mirror colours", new Callable<Boolean>() { public Boolean call() { return colour(next, R.id.ptz_hori_mirror) == 0xFF0044AA && colour(next, R.id.ptz_vert_mirror) == 0xFF0044AA; } });
	}

	@Test
	public void tourMovesTheCameraAndAPresetBringsItBack() throws Exception {
		open("admin", "123456");
		waitFrames(1);
		final int home = line();
		click(R.id.preset);
		// The popup's text2 row followed by presetSetButton1 stores the home position; text1
		// followed by presetButton1 recalls it below.
		popup(R.id.text2).performClick();
		live.presetSetButton1.performClick();
		click(R.id.ptz_hori_tour);
		waitFor("tour", new Callable<Boolean>() { public Boolean call() { return line() != home; } });
		// The second tour click stops the movement. After two settling frames, the column must
		// stay put for three more frames.
		click(R.id.ptz_hori_tour);
		waitFrames(2);
		int stopped = line();
		waitFrames(3);
		assertEquals(stopped, line());
		click(R.id.preset);
		popup(R.id.text1).performClick();
		live.presetButton1.performClick();
		waitFor("preset", new Callable<Boolean>() { public Boolean call() { return line() == home; } });
	}

	@Test
	public void resolutionRowSetsTheCameraWhoseReplySetsTheIcon() throws Exception {
		open("admin", "123456");
		click(R.id.ptz_resolution);
		// Cleared after opening the popup but before choosing a row, so the reply awaited is the
		// one caused by the QVGA choice.
		seen.msg.remove(0x121);
		TouchedViewActivity.resolutionPopup.getContentView().findViewById(R.id.ptz_resolution_h264_qvga).performClick();
		waitFor("0x121", new Callable<Boolean>() { public Boolean call() { return seen.msg.containsKey(0x121); } });
		// Lets the main-thread handling of the reply swap the icon before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// Resolution value 1 corresponds to the QVGA icon, and the demo camera then sends frames
		// 80 pixels wide.
		assertEquals(1, new MSG_GET_CAMERA_PARAM_RESP(seen.msg.get(0x121)).getnResolution());
		assertEquals(R.drawable.ptz_resolution_qvga, image(R.id.ptz_resolution));
		waitFor("QVGA frames", new Callable<Boolean>() { public Boolean call() { return seen.frame != null && seen.frame.getWidth() == 80; } });
	}

	@Test
	public void brightnessAndContrastAreSentWhenTheSliderIsLetGo() throws Exception {
		open("admin", "123456");
		int[] buttons = { R.id.ptz_brightness, R.id.ptz_contrast };
		// Both buttons open a popup whose slider has the same id and starts at 128. Pass 0 sends
		// 200 as brightness and pass 1 sends 201 as contrast.
		for (int i = 0; i < 2; i++) {
			click(buttons[i]);
			SeekBar bar = (SeekBar) popup(R.id.brightseekBar1);
			assertEquals(128, bar.getProgress());
			bar.setProgress(200 + i);
			// setProgress is not a drag, so the stop-tracking callback that sends the value is
			// invoked by hand.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		}
		MSG_GET_CAMERA_PARAM_RESP p = params();
		assertEquals(200, p.getnBright());
		assertEquals(201, p.getnContrast());
	}

	@Test
	public void defaultResetsTheCamera() throws Exception {
		open("admin", "123456");
		click(R.id.ptz_vert_mirror);
		assertEquals(1, params().getnFlip());
		click(R.id.ptz_default_set);
		assertEquals(app.getString(R.string.ptz_default_vedio_params), ShadowToast.getTextOfLatestToast());
		assertEquals(0, params().getnFlip());
		// The reset also returns the vertical mirror button's background to the compared plain
		// value.
		assertEquals(0xffffff, colour(live, R.id.ptz_vert_mirror));
	}

	@Test
	public void ledPopupSwitchesTheCamerasLight() throws Exception {
		open("admin", "123456");
		waitFrames(1);
		int white = blueOfLine();
		click(R.id.liebiao);
		popup(R.id.led_open).performClick();
		waitFrames(3);
		int lit = blueOfLine();
		// The yellow crosshair has far less blue than the white one, so its blue channel must drop
		// by more than 30.
		assertTrue(white + " " + lit, lit < white - 30);
		popup(R.id.led_close).performClick();
		waitFrames(3);
		assertTrue(blueOfLine() > lit + 30);
	}

	/** The camera draws its crosshair yellow while the LED is on, white while off. */
	private int blueOfLine() {
		// Samples the crosshair column on the same row that line scans.
		return Color.blue(seen.frame.getPixel(line(), seen.frame.getHeight() * 3 / 4));
	}

	@Test
	public void aRestartingCameraTimesOutAndReconnectRestartsTheVideo() throws Exception {
		open("admin", "123456");
		waitFrames(1);
		seen.status.clear();
		cam.setRebootDevice();
		waitFor("timeout", new Callable<Boolean>() { public Boolean call() { return live.findViewById(R.id.reconnect_video).getVisibility() == View.VISIBLE; } });
		// The reboot must produce exactly these two status bytes, in this order, before the
		// reconnect button appears.
		assertEquals("[4, 7]", seen.status.toString());
		seen.status.clear();
		final int starts = seen.starts;
		click(R.id.reconnect_video);
		shadowOf(Looper.getMainLooper()).idle();
		// The progress view shows as soon as reconnect is clicked, before any video arrives.
		assertEquals(View.VISIBLE, live.findViewById(R.id.oneprogress).getVisibility());
		waitFor("video again", new Callable<Boolean>() { public Boolean call() { return seen.starts > starts; } });
		// Reconnecting must produce exactly these two status bytes, in this order.
		assertEquals("[0, 11]", seen.status.toString());
		waitGone(R.id.oneprogress);
	}

	@Test
	public void visitorGetsNoControls() throws Exception {
		open("guest", "guest1");
		assertEquals(app.getString(R.string.visitor_video), ShadowToast.getTextOfLatestToast());
		assertFalse(live.findViewById(R.id.ptz_ctrltalk).isEnabled());
		assertFalse(live.findViewById(R.id.ptz_hori_mirror).isEnabled());
		// a disabled control looks different from the same control enabled
		View talk = live.findViewById(R.id.ptz_ctrltalk);
		// The centre pixel is drawn once disabled and once enabled, and the two must differ.
		int disabled = middle(talk);
		talk.setEnabled(true);
		assertNotEquals(disabled, middle(talk));
	}

	private static int middle(View v) {
		// The view must already have a laid-out, non-zero size, or createBitmap throws.
		Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(drawn));
		return drawn.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	@Test
	public void otherAppModeToastsTheConnectStatus() throws Exception {
		// The wrong password is expected to produce the connect-error toast; no online wait is
		// made.
		startWithCameras(DID + ":admin:wrong");
		live = liveView(1);
		waitToast(R.string.pppp_status_connect_log_errer);
	}

	@Test
	public void recordingLengthsShowAsHoursMinutesSeconds() {
		assertEquals("00:00:00", AllVideoCheckAdapter.secToTime(0));
		// Negative input clamps to zero, and hours do not wrap at 24: 90000 s is 25 h. Likewise
		// 3725 = 3600 + 2·60 + 5 gives 01:02:05.
		assertEquals("00:00:00", AllVideoCheckAdapter.secToTime(-5));
		assertEquals("01:02:05", AllVideoCheckAdapter.secToTime(3725));
		assertEquals("25:00:00", AllVideoCheckAdapter.secToTime(90000));
	}
}
