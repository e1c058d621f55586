// Stand-in for the support library's ContextCompat (support-v4 r7 has none): checkSelfPermission only.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		// Needs API 23 here; the library calls checkPermission, which works on all levels.
		return context.checkSelfPermission(permission);
	}
}
