/*
 * Stand-in for the P2P camera SDK's battery base station pair report (id 481).
 * Layout: int pairNum, byte pairIndex[4], then CAM_PAIR_INFO[4], one per camera slot.
 */
package com.p2p;

import java.util.Arrays;

public class MSG_BATTERY_CAM_PAIR_INFO_REPORT {
	static final int SLOTS = 4;
	static final int SIZE = 8 + SLOTS * CAM_PAIR_INFO.SIZE;
	private final byte[] data;

	public MSG_BATTERY_CAM_PAIR_INFO_REPORT(byte[] data) {
		this.data = data;
	}

	public int getnPairNum() {
		return Layout.i32(data, 0);
	}

	public byte[] getByt_nPairIndex() {
		return Arrays.copyOfRange(data, 4, 8);
	}

	public CAM_PAIR_INFO[] getStCameraPairInfo() {
		CAM_PAIR_INFO[] infos = new CAM_PAIR_INFO[SLOTS];
		for (int i = 0; i < SLOTS; i++)
			infos[i] = new CAM_PAIR_INFO(data, 8 + i * CAM_PAIR_INFO.SIZE);
		return infos;
	}
}
