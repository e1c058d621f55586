// Stand-in for the XG (Tencent) push service configuration; there is no push server here.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Keeps the debug flag the app sets; nothing is sent anywhere.
 */
public class XGPushConfig {

	private static boolean debug = false;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
