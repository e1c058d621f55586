/*
 * Checks the More tab embedded in the main screen: its menu rows, the push-camera selection, the
 * network check and the alarm-receive switch. more opens the tab with a touch and returns the
 * embedded activity. check builds row 0 of a list through its adapter and returns that row's
 * checkbox. The selection count and the switch are read back from shared preferences. The switch
 * test resets the static flag to confirm a new main screen restores it from preferences.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import obvarex.p2pipcam.adapter.MoreListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import media.p2pwificam.client.R;
import privinia.privinia.p2pwificam.client.MoreInformationActivity;

public class MoreScreenTest extends AppTest {
	private static Activity more(MainActivity main) {
		// Calls the main screen's touch handler directly with ACTION_DOWN, then returns the
		// activity the tab embedded.
		main.onTouch(main.findViewById(R.id.main_layout_about), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static CheckBox check(Activity more, int listId, int boxId) {
		ListView list = (ListView) more.findViewById(listId);
		// Builds a new row 0 view through the adapter instead of reading an attached child, so the
		// list need not be laid out.
		return (CheckBox) list.getAdapter().getView(0, null, list).findViewById(boxId);
	}

	private static void clickRow(ListView list, int position) {
		// The position also serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void aboutRowOpensAboutAndExitRowFinishes() {
		Activity more = more(startWithCameras());
		ListView list = (ListView) more.findViewById(R.id.more_camera_list);
		clickRow(list, 0);
		// Row 0 starts MoreCameraActivity; row 2 asks for confirmation, and its positive button
		// finishes the screen.
		assertEquals(MoreCameraActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		clickRow(list, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.isFinishing());
	}

	@Test
	public void checkingAPushCameraCountsItAndKeepsTheCount() throws Exception {
		Activity more = more(startWithCameras("DEMO-000001-AAAAA:admin:123456", "DEMO-000002-BBBBB:admin:888888"));
		TextView selected = (TextView) more.findViewById(R.id.selectNum);
		assertEquals("2", ((TextView) more.findViewById(R.id.totalNum)).getText().toString());
		assertEquals("0", selected.getText().toString());
		waitFor("the push camera online", new Callable<Boolean>() {
			public Boolean call() {
				// Status 11 is the value this test waits for before the push checkbox can be used.
				return IpcamClientActivity.ms_pushCamObjs.get(0).getStatus() == 11;
			}
		});
		CheckBox push = check(more, R.id.listviewCamera, R.id.camera_list_cbx);
		assertTrue(push.isEnabled());
		push.performClick();
		assertEquals("1", selected.getText().toString());
		SharedPreferences saved = app.getSharedPreferences("share_push_info", Context.MODE_PRIVATE);
		// Checking the box stores both the total and a per-camera entry keyed by the camera id
		// followed by share_push_info.
		assertEquals(1, saved.getInt("push_selectNum", 0));
		assertEquals(1, saved.getInt("DEMO-000001-AAAAAshare_push_info", 0));
	}

	/** A phone with no mobile radio is online exactly when its Wi-Fi is available. */
	@Test
	public void networkCheckWithoutAMobileRadio() {
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(MoreInformationActivity.checkNetworkConnection(app));
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(MoreInformationActivity.checkNetworkConnection(app));
	}

	@Test
	public void receiveAlarmSwitchIsKeptForTheNextStart() {
		CheckBox receive = check(more(startWithCameras()), R.id.receive_wifi_camera_list, R.id.main_myslipswitch);
		assertTrue(receive.isChecked());
		receive.performClick();
		assertFalse(app.getSharedPreferences(MoreListAdapter.SHARE_RECEIVE_ALARM, Context.MODE_PRIVATE)
				.getBoolean("isreceive_baojing_check", true));
		// Resets the static flag to its default so the next main screen must reload it from
		// preferences.
		MoreListAdapter.isreceive_baojing_check = true; // as in a new process
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(MoreListAdapter.isreceive_baojing_check);
		assertFalse(check(more(next), R.id.receive_wifi_camera_list, R.id.main_myslipswitch).isChecked());
	}
}
