package com.example.samplesep2p_appsdk;

import android.graphics.Bitmap;

/**
 * What a CamObj tells its listeners, on the SDK thread. The Object is the CamObj (or the NVR or
 * battery channel object) the event belongs to.
 */
public interface IAVListener {
	/** The first frame after a video start arrived, with its size. */
	void updateFrameInfo(Object camObj, int width, int height);

	/**
	 * Called for every decoded frame with both the received JPEG bytes and the decoded bitmap.
	 */
	void updateBmpFrame(Object camObj, byte[] frame, Bitmap bmp);

	/**
	 * Called for every control message, never for video or audio frames.
	 */
	void updateMsg(Object camObj, int msgType, byte[] data, int len, int user);

	/**
	 * Both times are the arrival time in ms.
	 */
	void updateFrameTimestamp(Object camObj, long lastTimestamp, long timestamp, int channel);
}
