package obvarex.p2pwificam.client;

import android.app.Activity;
import android.widget.Toast;

/**
 * Common base of the app's screens: short toasts from a string resource or plain text.
 */
public class BaseActivity extends Activity {

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
