// Stand-in for the runtime permission helper library: asks the activity for what is missing.
package lib.android.permission.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests only the permissions not yet granted. When all are granted already, the activity
 * still gets its onRequestPermissionsResult, with every result granted.
 */
public class PermissionHelper {

	public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty()) {
			int[] results = new int[permissions.length];
			for (int i = 0; i < results.length; i++)
				results[i] = PackageManager.PERMISSION_GRANTED;
			activity.onRequestPermissionsResult(requestCode, permissions, results);
		} else {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	// names the denied permissions in a toast; nothing when all were granted
	public static void handlePermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		StringBuilder denied = new StringBuilder();
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				if (denied.length() > 0)
					denied.append(", ");
				String name = permissions[i];
				denied.append(name.substring(name.lastIndexOf('.') + 1));
			}
		}
		if (denied.length() > 0)
			Toast.makeText(activity, "Permission denied: " + denied, Toast.LENGTH_LONG).show();
	}
}
