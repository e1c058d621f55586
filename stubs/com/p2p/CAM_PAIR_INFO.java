/*
 * Stand-in for the P2P camera SDK's record of one battery camera slot (64 bytes).
 * Layout: byte online, byte paired, byte power (0..5), byte pad, int camIndex, char ip[16],
 * char mac[20], char alias[20].
 */
package com.p2p;

public class CAM_PAIR_INFO {
	static final int SIZE = 64;
	private final byte[] data;
	private final int off;

	CAM_PAIR_INFO(byte[] data, int off) {
		this.data = data;
		this.off = off;
	}

	public int getCamOnline() {
		return data[off];
	}

	public int getCamPaired() {
		return data[off + 1];
	}

	public int getByt_CamnPower() {
		return data[off + 2];
	}

	public int getnCamIndex() {
		return Layout.i32(data, off + 4);
	}

	public String getchCamIP() {
		return Layout.str(data, off + 8, 16);
	}

	public String getchaCamMACAddr() {
		return Layout.str(data, off + 24, 20);
	}

	public String getByt_chAlias() {
		return Layout.str(data, off + 44, 20);
	}
}
