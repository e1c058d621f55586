/*
 * Stand-in for the P2P camera SDK's current Wi-Fi reply (id 305).
 * Layout: char ssid[64], int authType, char wepKey1[64], char wpaPsk[64].
 */
package com.p2p;

public class MSG_GET_CURRENT_WIFI_RESP {
	static final int SIZE = 196;
	private final byte[] data;

	public MSG_GET_CURRENT_WIFI_RESP(byte[] data) {
		this.data = data;
	}

	public String getChSSID() {
		return Layout.str(data, 0, 64);
	}

	public int getnAuthtype() {
		return Layout.i32(data, 64);
	}

	public String getChWEPKey1() {
		return Layout.str(data, 68, 64);
	}

	public String getChWPAPsk() {
		return Layout.str(data, 132, 64);
	}
}
