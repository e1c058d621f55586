/*
 * Tests the recordings search reached from the video tab. A test opens VideoActivity, clicks a
 * camera row, builds AllVideoCheckActivity from the started intent and then drives the date dialog
 * that screen shows. search fills that dialog and presses OK. waitList polls the result list until
 * it reaches the expected size, because results arrive asynchronously. The tests cover filtering
 * by type, an empty day, a day kept per camera, today as the default and an NVR channel listing
 * its own files.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import media.p2pwificam.client.R;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

public class RecordingsTest extends AppTest {
	private static final String DID = "DEMO-000001-AAAAA";

	/** In the date dialog: selects the day (the calendar reports each change of day), the type, then OK. */
	private static void search(int year, int month, int day, int type) {
		// The latest dialog is used, so the caller must have just made the screen open it, through
		// setup or the search button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the dialog fits the screen: its buttons are not cut off under the calendar (NATIVE graphics)
		shadowOf(Looper.getMainLooper()).idle();
		View ok = dialog.findViewById(R.id.btn_ok);
		// A button cut off under the calendar would be laid out shorter than its minimum height.
		assertTrue(ok.getHeight() >= ok.getMinimumHeight());
		CalendarView calendar = (CalendarView) dialog.findViewById(R.id.calendarView1);
		Calendar date = Calendar.getInstance();
		date.set(year, month, day, 12, 0, 0);
		// Setting the day before and then the target gives the calendar two distinct dates, so a
		// change of day is reported even when the target is already shown, e.g. 30 November at
		// noon, then 1 December at noon.
		calendar.setDate(date.getTimeInMillis() - 86400000L);
		calendar.setDate(date.getTimeInMillis());
		((Spinner) dialog.findViewById(R.id.record_search_type)).setSelection(type);
		// 100 ms of idling runs the work posted by the date change and the spinner selection
		// before OK is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	private static ListView waitList(final AllVideoCheckActivity a, final int count) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.video_check_list);
		// The count is polled rather than read once, since results come back off the main thread.
		waitFor(count + " recordings", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == count;
			}
		});
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordingsOfADayByType() throws Exception {
		// Each camera is given as ID, user and password joined by colons.
		startWithCameras(DID + ":admin:123456");
		waitOnline(DID);
		VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
		ListView cameras = (ListView) videos.findViewById(R.id.video_list);
		// The first camera row starts AllVideoCheckActivity, whose intent is read from the
		// VideoActivity shadow.
		cameras.performItemClick(null, 0, 0);
		AllVideoCheckActivity check = Robolectric.buildActivity(AllVideoCheckActivity.class,
				shadowOf(videos).getNextStartedActivity()).setup().get();

		search(2026, Calendar.DECEMBER, 1, 2);
		ListView list = waitList(check, 2);
		// getView without a convertView inflates fresh rows, so their texts can be checked without
		// laying the list out.
		View plan = list.getAdapter().getView(0, null, list), alarm = list.getAdapter().getView(1, null, list);
		assertEquals("plan_080000.avi", text(plan, R.id.file_name));
		assertEquals("37.50MB", text(plan, R.id.file_size));
		assertEquals("00:10:00", text(plan, R.id.file_time));
		assertEquals("alarm_093000.avi", text(alarm, R.id.file_name));
		assertEquals("2.81MB", text(alarm, R.id.file_size));
		assertEquals("00:00:45", text(alarm, R.id.file_time));

		// The search button reopens the date dialog for the same camera, which search then takes
		// as the latest dialog.
		check.findViewById(R.id.video_check_search).performClick();
		search(2026, Calendar.DECEMBER, 1, 1);
		list = waitList(check, 1);
		assertEquals("alarm_093000.avi", text(list.getAdapter().getView(0, null, list), R.id.file_name));

		check.findViewById(R.id.video_check_search).performClick();
		search(2026, Calendar.DECEMBER, 3, 2);
		waitList(check, 0);
		// An empty result must show the empty-state view.
		assertEquals(View.VISIBLE, check.findViewById(R.id.video_check_empty).getVisibility());
	}

	/** A day picked for one camera is not where the next camera's date dialog opens. */
	@Test
	public void eachCameraKeepsItsOwnDayInTheDateDialog() throws Exception {
		startWithCameras(DID + ":admin:123456", "DEMO-000002-BBBBB:admin:888888");
		VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
		ListView cameras = (ListView) videos.findViewById(R.id.video_list);
		cameras.performItemClick(null, 0, 0);
		Robolectric.buildActivity(AllVideoCheckActivity.class, shadowOf(videos).getNextStartedActivity()).setup();
		// An old day is picked on the first camera, and the second camera's dialog must not open
		// on that year.
		search(2020, Calendar.JANUARY, 1, 2);
		cameras.performItemClick(null, 1, 1);
		Robolectric.buildActivity(AllVideoCheckActivity.class, shadowOf(videos).getNextStartedActivity()).setup();
		Calendar shown = Calendar.getInstance();
		shown.setTimeInMillis(((CalendarView) ShadowDialog.getLatestDialog().findViewById(R.id.calendarView1)).getDate());
		assertNotEquals(2020, shown.get(Calendar.YEAR));
	}

	/** On first use, OK with no day picked asks for today's recordings. */
	@Test
	public void okWithNoDayPickedListsToday() throws Exception {
		// The multiline pattern swaps this camera's whole records line for one record dated today
		// with the same yyyyMMdd pattern, before the app starts.
		cameraSettings("(?m)^camera\\." + DID + "\\.records=.*$",
				"camera." + DID + ".records=" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ":080000:1:600");
		startWithCameras(DID + ":admin:123456");
		waitOnline(DID);
		VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
		((ListView) videos.findViewById(R.id.video_list)).performItemClick(null, 0, 0);
		AllVideoCheckActivity check = Robolectric.buildActivity(AllVideoCheckActivity.class,
				shadowOf(videos).getNextStartedActivity()).setup().get();
		// OK is pressed without touching the calendar, so the search uses the dialog's initial
		// day, and one hit shows that day was today.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitList(check, 1);
	}

	@Test
	public void anNvrChannelListsItsOwnRecordings() throws Exception {
		startWithCameras("DEMO-000003-CCCCC:admin:nvr123");
		waitOnline("DEMO-000003-CCCCC");
		VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
		ListView list = (ListView) videos.findViewById(R.id.video_list);
		list.performItemClick(null, 0, 0);
		// The first click expands the NVR into its channels, and the second picks the channel at
		// position 1.
		list.performItemClick(null, 1, 1);
		AllVideoCheckActivity check = Robolectric.buildActivity(AllVideoCheckActivity.class,
				shadowOf(videos).getNextStartedActivity()).setup().get();
		search(2026, Calendar.DECEMBER, 2, 2);
		ListView found = waitList(check, 1);
		assertEquals("alarm_213000.avi", text(found.getAdapter().getView(0, null, found), R.id.file_name));
		check.findViewById(R.id.video_check_search).performClick();
		// 1 December, which lists two files for the plain camera in the first test, gives none for
		// this channel, so the search is per channel.
		search(2026, Calendar.DECEMBER, 1, 2);
		waitList(check, 0);
	}
}
