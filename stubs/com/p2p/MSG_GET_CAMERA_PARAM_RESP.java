/*
 * Stand-in for the P2P camera SDK's image parameter reply (id 0x121).
 * Layout: int resolution, bright, contrast, flip, irLed.
 */
package com.p2p;

public class MSG_GET_CAMERA_PARAM_RESP {
	static final int SIZE = 20;
	private final byte[] data;

	public MSG_GET_CAMERA_PARAM_RESP(byte[] data) {
		this.data = data;
	}

	public int getnResolution() {
		return Layout.i32(data, 0);
	}

	public int getnBright() {
		return Layout.i32(data, 4);
	}

	public int getnContrast() {
		return Layout.i32(data, 8);
	}

	public int getnFlip() {
		return Layout.i32(data, 12);
	}
}
