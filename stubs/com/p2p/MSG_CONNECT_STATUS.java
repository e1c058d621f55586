/*
 * Stand-in for the P2P camera SDK's connect-status message (id 256). Layout: int status; on status
 * 11 the simulated camera appends its login info, which CamObj reads (see SimCamera.statusBytes).
 */
package com.p2p;

public class MSG_CONNECT_STATUS {
	private final int status;

	public MSG_CONNECT_STATUS(byte[] data) {
		status = Layout.i32(data, 0);
	}

	public int getConnectStatus() {
		return status;
	}
}
