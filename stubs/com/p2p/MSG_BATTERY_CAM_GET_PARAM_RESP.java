/*
 * Stand-in for the P2P camera SDK's battery camera parameter reply (id 483).
 * Layout: byte channel, byte flip (bit 0 vertical, bit 1 horizontal).
 */
package com.p2p;

public class MSG_BATTERY_CAM_GET_PARAM_RESP {
	private final byte[] data;

	public MSG_BATTERY_CAM_GET_PARAM_RESP(byte[] data) {
		this.data = data;
	}

	public int getByt_nChannelCam() {
		return data[0];
	}

	public int getByt_Cam_Video_nFlip() {
		return data[1];
	}
}
