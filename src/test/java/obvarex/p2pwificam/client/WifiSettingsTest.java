/*
 * Tests the camera's Wi-Fi screen. open builds SettingWifiActivity for a camera index and waits
 * until the network reported by the camera shows. The scan button fills a list that waitList waits
 * for, and picking a row fills the form before save submits a password. An empty channel, an empty
 * password and some special characters are refused at once with a toast, while the camera decides
 * whether a key is accepted. The last test feeds a hand-built scan reply into onMsg to check how
 * short and malformed records are treated.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import media.p2pwificam.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class WifiSettingsTest extends AppTest {
	private static final String DID1 = "DEMO-000001-AAAAA", DID2 = "DEMO-000002-BBBBB";
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(SettingWifiActivity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void waitText(final View v, final int id, final String expected) throws Exception {
		waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				return text(v, id).equals(expected);
			}
		});
	}

	/** Opens the Wi-Fi screen of the camera at index and waits for the network it reports. */
	private SettingWifiActivity open(int index, String network) throws Exception {
		SettingWifiActivity a = keep(Robolectric.buildActivity(SettingWifiActivity.class,
				new Intent().putExtra("camobj_index", index)));
		// The text is searched from the window's decor view, and open returns only once it matches
		// the expected network.
		waitText(a.getWindow().getDecorView(), R.id.wifi_tv_name, network);
		return a;
	}

	private static ListView waitList(SettingWifiActivity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.wifi_listview);
		waitFor("scan list", new Callable<Boolean>() {
			public Boolean call() {
				// The list stays hidden until scan results arrive, so its visibility marks their
				// arrival.
				return list.getVisibility() == View.VISIBLE;
			}
		});
		return list;
	}

	private static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	private static void save(SettingWifiActivity a, String pwd) {
		type(a, R.id.wifi_edit_pwd, pwd);
		a.findViewById(R.id.wifi_ok).performClick();
	}

	@Test
	public void readScanPickAndSetTheCameraNetwork() throws Exception {
		startWithCameras(DID1 + ":admin:123456");
		waitOnline(DID1);
		SettingWifiActivity wifi = open(0, "HomeNet");
		assertEquals("WPA2_PSK(AES)", text(wifi.getWindow().getDecorView(), R.id.wifi_tv_safe));
		wifi.findViewById(R.id.wifi_btn_manger).performClick();
		ListView list = waitList(wifi);
		assertEquals(3, list.getCount());
		assertEquals("HomeNet", text(row(list, 0), R.id.wifi_item_ssid));
		assertEquals("Office", text(row(list, 1), R.id.wifi_item_ssid));
		// Picking Office fills name, security, signal and channel from that scan row.
		list.performItemClick(row(list, 1), 1, 1);
		View screen = wifi.getWindow().getDecorView();
		waitText(screen, R.id.wifi_tv_name, "Office");
		assertEquals("WPA2_PSK(AES)", text(screen, R.id.wifi_tv_safe));
		assertEquals("45%", text(screen, R.id.wifi_tv_sigal));
		assertEquals("11", text(screen, R.id.wifi_chanal));
		save(wifi, "office999");
		waitFor("success toast", new Callable<Boolean>() {
			public Boolean call() {
				return "Wi-Fi settings saved. The camera will reconnect.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the success toast the screen must be finishing, and a new screen must then read
		// Office back from the camera.
		assertTrue(wifi.isFinishing());
		open(0, "Office");
	}

	@Test
	public void setRefusesEmptyChannelEmptyPasswordAndSpecialCharacters() throws Exception {
		startWithCameras(DID1 + ":admin:123456", DID2 + ":admin:888888");
		waitOnline(DID1);
		waitOnline(DID2);
		SettingWifiActivity wifi = open(0, "HomeNet");
		wifi.findViewById(R.id.wifi_btn_manger).performClick();
		ListView list = waitList(wifi);
		list.performItemClick(row(list, 0), 0, 0);
		type(wifi, R.id.wifi_chanal, "");
		save(wifi, "home12345");
		// Each refusal comes straight from save, so the latest toast is read without waiting.
		assertEquals("Enter the Wi-Fi channel", ShadowToast.getTextOfLatestToast());
		type(wifi, R.id.wifi_chanal, "6");
		save(wifi, "");
		assertEquals("The password must not be empty", ShadowToast.getTextOfLatestToast());
		for (String pwd : new String[] { "home'12345", "home&12345" }) {
			// The toasts are reset so each check reads only the toast of its own save.
			ShadowToast.reset();
			save(wifi, pwd);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("These characters are not allowed"));
		}
		// None of the refused saves may leave a dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		SettingWifiActivity special = open(1, "Office");
		special.findViewById(R.id.wifi_btn_manger).performClick();
		list = waitList(special);
		list.performItemClick(row(list, 0), 0, 0);
		// On the second camera this password gets past the screen, and the camera's refusal is
		// what is awaited.
		save(special, "home'12&345");
		waitFor("the camera's refusal of a wrong key", new Callable<Boolean>() {
			public Boolean call() {
				return "Could not save the Wi-Fi settings".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void scanReplyKeepsOnlyRecordsPresentAndToleratesBadFields() throws Exception {
		startWithCameras(DID1 + ":admin:123456");
		waitOnline(DID1);
		SettingWifiActivity wifi = open(0, "HomeNet");
		// header says 5 records, 2 follow: one without signal, one with a channel that is no number
		byte[] data = new byte[4 + 2 * 204];
		data[0] = 5;
		record(data, 0, "NoSignal", "", "3");
		record(data, 1, "BadChannel", "60", "x");
		// The reply enters through onMsg with the camera's DID and the array's own length, without
		// the network.
		wifi.onMsg(DID1, 309, data, data.length, 0);
		ListView list = waitList(wifi);
		assertEquals(2, list.getCount());
		// The empty signal shows as "0%", and the unreadable channel still keeps its row.
		assertEquals("0%", text(row(list, 0), R.id.wifi_item_signal));
		assertEquals("BadChannel", text(row(list, 1), R.id.wifi_item_ssid));
		assertEquals("60%", text(row(list, 1), R.id.wifi_item_signal));
	}

	private static void record(byte[] data, int i, String ssid, String signal, String channel) {
		// For record 1 the offset is 4 + 204 = 208: SSID at 208, the byte set to 4 at 272, signal
		// at 276 and channel at 284.
		int off = 4 + i * 204;
		// The string length is used as a byte count, which holds for these ASCII strings, and the
		// rest of each field stays zero.
		System.arraycopy(ssid.getBytes(), 0, data, off, ssid.length());
		data[off + 64] = 4;
		System.arraycopy(signal.getBytes(), 0, data, off + 68, signal.length());
		System.arraycopy(channel.getBytes(), 0, data, off + 76, channel.length());
	}
}
