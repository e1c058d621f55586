/*
 * Stand-in for the sound-wave / smartlink Wi-Fi provisioning SDK (no registry serves it). What the
 * phone would play or broadcast reaches the simulated cameras of the P2P SDK stand-in directly: a
 * camera waiting for provisioning joins the network when the password is the one the settings
 * file gives it, then answers LAN search and is reported through IConfigSuccess.toastMsg.
 */
package com.smarteye;

import com.p2p.SimCamera;

import java.util.List;

public class SEAT_API {
	/** The app's listener for cameras that report a finished configuration. */
	public interface IConfigSuccess {
		void toastMsg(String did, int type);
	}

	private static final long REPORT_DELAY_MS = 1000;
	private IConfigSuccess iConfigSuccess = null;
	private boolean reportConfigOK = false;

	public static int SEAT_Init2(String packageName, int sdkInt) {
		return 0;
	}

	public static int SEAT_GetSdkVer(byte[] buf, int len) {
		return 1;
	}

	public int SEAT_Init(int sampleMode, int channels) {
		return 0;
	}

	public int SEAT_Create(int[] handles, int mode, int channels) {
		handles[0] = 1;
		return 0;
	}

	public int SEAT_SetCallback(int handle, int param) {
		return 0;
	}

	public void setiConfigSuccess(IConfigSuccess listener) {
		iConfigSuccess = listener;
	}

	public int SEAT_SetCallbackConfigOK(int enable) {
		reportConfigOK = enable != 0;
		return 0;
	}

	public int SEAT_SmartlinkStart(int param) {
		return 0;
	}

	/** extra carries "did=<id>;": only that camera listens. */
	public int SEAT_SmartlinkSend(byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, byte[] extra, int extraLen) {
		String did = text(extra, extraLen);
		int start = did.indexOf("did="), end = did.indexOf(';', start);
		return send(start < 0 || end < 0 ? null : did.substring(start + 4, end), ssid, ssidLen, pwd, pwdLen);
	}

	public int SEAT_SmartlinkStop() {
		return 0;
	}

	public int SEAT_Start(int handle) {
		return 0;
	}

	/** Sound wave without an id: every camera waiting for provisioning listens. */
	public int SEAT_WriteSSIDWiFi(int handle, int mode, byte[] ssid, int ssidLen, byte[] pwd, int pwdLen,
			int wifiMode, Object param) {
		return send(null, ssid, ssidLen, pwd, pwdLen);
	}

	public int SEAT_WriteSSIDWiFi2(int handle, int mode, byte[] ssid, int ssidLen, byte[] pwd, int pwdLen,
			int wifiMode, Object param, byte[] did, int didLen) {
		return send(text(did, didLen), ssid, ssidLen, pwd, pwdLen);
	}

	public int SEAT_Stop(int handle) {
		return 0;
	}

	public int SEAT_ForceStop(int handle) {
		return 0;
	}

	public int SEAT_Destroy(int[] handles) {
		handles[0] = 0;
		return 0;
	}

	public int SEAT_DeInit() {
		iConfigSuccess = null;
		return 0;
	}

	private static String text(byte[] b, int len) {
		return new String(b, 0, Math.min(len, b.length));
	}

	private int send(String did, byte[] ssid, int ssidLen, byte[] pwd, int pwdLen) {
		final List<SimCamera> joined = SimCamera.provision(did, text(ssid, ssidLen), text(pwd, pwdLen));
		if (joined.isEmpty() || !reportConfigOK)
			return 0;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(REPORT_DELAY_MS);
				} catch (InterruptedException e) {
					return;
				}
				IConfigSuccess listener = iConfigSuccess;
				for (SimCamera cam : joined)
					if (listener != null)
						listener.toastMsg(cam.getDid(), cam.getKind());
			}
		}.start();
		return 0;
	}
}
