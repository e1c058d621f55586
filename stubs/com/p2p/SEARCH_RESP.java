/*
 * Stand-in for the P2P camera SDK's LAN search answer. Layout: char did[64], int deviceType, char ip[16].
 */
package com.p2p;

public class SEARCH_RESP {
	static final int SIZE = 84;
	private final byte[] data;

	public SEARCH_RESP(byte[] data) {
		this.data = data;
	}

	public String getDID() {
		return Layout.str(data, 0, 64);
	}

	public int getnDeviceType() {
		return Layout.i32(data, 64);
	}
}
