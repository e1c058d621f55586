/*
 * Switches MainActivity's tabs with touch-downs and checks the alarm, picture and video tabs with
 * plain cameras, an NVR and a base station. tab returns the child activity the local activity
 * manager made current. click inflates a row, clicks it with that view and returns it for text
 * checks. Several tests first wait on the camera objects themselves, their online state, a
 * snapshot or a pair report, before opening a tab.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import media.p2pwificam.client.R;

public class TabsTest extends AppTest {
	private static final String CAM = "DEMO-000001-AAAAA", NVR = "DEMO-000003-CCCCC", BASE = "DEMO-000004-DDDDD";

	private static Activity tab(MainActivity main, int id) {
		// The synthetic ACTION_DOWN goes straight to MainActivity's onTouch, which switches the
		// tab, instead of through the view tree.
		main.onTouch(main.findViewById(id), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static View click(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void alarmTabListsTheCamerasAndOpensTheirLog() {
		Activity alarm = tab(startWithCameras(CAM + ":admin:123456", "DEMO-000002-BBBBB:admin:888888"),
				R.id.main_layout_alarm);
		AdapterView<?> list = (AdapterView<?>) alarm.findViewById(R.id.alarm_camera_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second camera, and its click must open the alarm log with that camera's DID
		// in "cameraid".
		assertEquals("cam BBBBB", text(click(list, 1), R.id.item_name));
		Intent log = shadowOf(alarm).getNextStartedActivity();
		assertEquals(AlarmLogActivity.class.getName(), log.getComponent().getClassName());
		assertEquals("DEMO-000002-BBBBB", log.getStringExtra("cameraid"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureTabShowsSnapshotsAndNvrChannels() throws Exception {
		MainActivity main = startWithCameras(CAM + ":admin:123456", NVR + ":admin:nvr123");
		waitOnline(NVR);
		waitOnline(CAM);
		final CamObj cam = camera(CAM);
		// Video is started so a frame exists, and the poll ends once getSnapshot returns a
		// non-negative result.
		cam.startVideo(cam.getm_nCurVideoCodecID(), 4, 0);
		waitFor("a snapshot of a frame", new Callable<Boolean>() {
			public Boolean call() {
				return cam.getSnapshot(0, false) >= 0;
			}
		});
		Activity pictures = tab(main, R.id.main_layout_pic);
		AdapterView<?> cameras = (AdapterView<?>) pictures.findViewById(R.id.picture_camera_list);
		// The camera row shows "(1)" for the one snapshot, and the grid lists exactly that file.
		assertEquals("(1)", text(click(cameras, 0), R.id.item_info));
		AdapterView<?> grid = (AdapterView<?>) pictures.findViewById(R.id.picture_grid);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.picture_grid_layout).getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(cam.getPictureDir().list()[0], text(grid.getAdapter().getView(0, null, grid), R.id.picture_item_name));
		pictures.findViewById(R.id.picture_back).performClick();
		// After back, the NVR row at position 1 fills the grid with its four channels.
		click(cameras, 1);
		assertEquals(4, grid.getAdapter().getCount());
		// idle lays the grid out so getChildAt(3) holds the fourth channel's view.
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) grid.getChildAt(3).findViewById(R.id.channel_show_name);
		assertEquals("Channel_4", name.getText().toString());
		// the name fits its grid cell on one line
		assertEquals(1, name.getLineCount());
	}

	@Test
	public void pictureTabListsTheSnapshotsOfEveryBatteryCamera() throws Exception {
		MainActivity main = startWithCameras(BASE + ":admin:bs2026");
		// Slot 2 of m_batteryCameraObj is filled once the base station's pair report arrives, so
		// it is polled before use.
		waitFor("pair report", new Callable<Boolean>() { public Boolean call() { return camera(BASE).m_batteryCameraObj[2] != null; } });
		File garden = camera(BASE).m_batteryCameraObj[2].getPictureDir();
		garden.mkdirs();
		// A picture written by hand into that battery camera's folder must be counted on the base
		// station's row as "(1)".
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(new File(garden, "1.jpg")));
		Activity pictures = tab(main, R.id.main_layout_pic);
		assertEquals("(1)", text(click((AdapterView<?>) pictures.findViewById(R.id.picture_camera_list), 0), R.id.item_info));
		assertEquals(1, ((AdapterView<?>) pictures.findViewById(R.id.picture_grid)).getAdapter().getCount());
	}

	@Test
	public void videoTabOpensRecordingsOrNvrChannels() throws Exception {
		MainActivity main = startWithCameras(CAM + ":admin:123456", NVR + ":admin:nvr123");
		waitOnline(NVR);
		// a phone recording of channel 2 counts on its row
		camera(NVR).m_nvrChannelObj[1].startStopRecord();
		camera(NVR).m_nvrChannelObj[1].startStopRecord();
		Activity videos = tab(main, R.id.main_layout_vid);
		AdapterView<?> list = (AdapterView<?>) videos.findViewById(R.id.video_list);
		// The plain camera at position 0 starts the recordings screen, while the NVR at position 1
		// switches the list to its four channels.
		click(list, 0);
		Intent recordings = shadowOf(videos).getNextStartedActivity();
		assertEquals(AllVideoCheckActivity.class.getName(), recordings.getComponent().getClassName());
		assertEquals(0, recordings.getIntExtra("camobj_index", -1));
		click(list, 1);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Channel_1", text(list.getAdapter().getView(0, null, list), R.id.videochannel_did));
		assertEquals("(0)", text(list.getAdapter().getView(0, null, list), R.id.videochannel_num));
		assertEquals("(1)", text(list.getAdapter().getView(1, null, list), R.id.videochannel_num));
	}
}
