/*
 * Opens the channel list of a four-channel demo recorder and checks that a row leads to that
 * channel's live view. Rows show a 1-based channel name, the recorder id and its online status.
 * The intent started by a row click is replayed into a live view, which must begin streaming and
 * hide the horizontal mirror control.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.TouchedViewActivity;

import media.p2pwificam.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class NvrChannelsTest extends AppTest {
	private static final String DID = "DEMO-000003-CCCCC";

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aChannelRowOpensTheLiveViewOfThatChannel() throws Exception {
		startWithCameras(DID + ":admin:nvr123");
		waitOnline(DID);
		MoreChannelViewActivity channels = Robolectric.buildActivity(MoreChannelViewActivity.class,
				new Intent(app, MoreChannelViewActivity.class).putExtra("camobj_index", 0)).setup().get();
		// Idling the main looper lets the list fill its rows before children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) channels.findViewById(R.id.more_channel_list);
		assertEquals(4, list.getChildCount());
		View row = list.getChildAt(2);
		// The channel number shown is 1-based: row index 2 reads as channel 3.
		assertEquals(app.getString(R.string.channel) + 3, text(row, R.id.morechannelcameraDevName));
		assertEquals(DID, text(row, R.id.morechannelcameraID));
		assertEquals(app.getString(R.string.pppp_status_online), text(row, R.id.morechannelcameraStatus));
		list.performItemClick(row, 2, 2);
		final TouchedViewActivity live = Robolectric.buildActivity(TouchedViewActivity.class,
				shadowOf(channels).getNextStartedActivity()).setup().get();
		waitFor("channel 3 frames", new Callable<Boolean>() { public Boolean call() { return live.findViewById(R.id.oneprogress).getVisibility() == View.GONE; } });
		assertEquals(View.GONE, live.findViewById(R.id.ptz_hori_mirror).getVisibility());
	}
}
