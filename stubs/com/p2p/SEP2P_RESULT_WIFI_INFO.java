/*
 * Stand-in for the P2P camera SDK's Wi-Fi scan record (204 bytes in reply 309). Layout: char ssid[64],
 * int authType, char dbm0[8] (signal %), char dbm1[8] (channel), char mac[20], int mode, reserved.
 */
package com.p2p;

public class SEP2P_RESULT_WIFI_INFO {
	static final int SIZE = 204;
	private final byte[] data;

	public SEP2P_RESULT_WIFI_INFO(byte[] data) {
		this.data = data;
	}

	public String getSSID() {
		return Layout.str(data, 0, 64);
	}

	public int getAuthType() {
		return Layout.i32(data, 64);
	}

	public String getdbmo() {
		return Layout.str(data, 68, 8);
	}

	public String getdbm1() {
		return Layout.str(data, 76, 8);
	}

	public String getMac() {
		return Layout.str(data, 84, 20);
	}

	public int getMode() {
		return Layout.i32(data, 104);
	}
}
