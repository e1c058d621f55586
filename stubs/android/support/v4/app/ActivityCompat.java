// Stand-in for the support library's ActivityCompat (replaces support-v4 r7's): the one member the app calls.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		// Needs API 23 here; the library returns false below it instead.
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
