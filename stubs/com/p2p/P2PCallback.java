/*
 * Stand-in for the P2P camera SDK's callback: every reply, status, frame, search result and pushed
 * alarm comes back through this one method, on the SDK's own thread.
 */
package com.p2p;

public interface P2PCallback {
	/**
	 * type is a message id (256 status, 297 snapshot, 305, 309, 0x121, ...) or one of
	 * P2PSdk.MSG_VIDEO_FRAME, MSG_AUDIO_FRAME, MSG_SEARCH_RESULT, MSG_ALARM.
	 */
	void onEvent(String did, int type, byte[] data, int len, int channel);
}
