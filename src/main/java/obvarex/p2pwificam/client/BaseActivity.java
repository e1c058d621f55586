package obvarex.p2pwificam.client;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CamObj;

import media.p2pwificam.client.R;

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

	/** Shows a form screen without a title, whose form_back button finishes it. */
	protected void showForm(int layout) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		// Every layout passed here must contain form_back; otherwise this line throws a
		// NullPointerException.
		findViewById(R.id.form_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows a camera's form screen (see showForm) and returns the camera of the list that the
	 * "camobj_index" extra names; null, the screen finishing, when it names none.
	 */
	protected CamObj showCameraForm(int layout) {
		showForm(layout);
		int index = getIntent().getIntExtra("camobj_index", -1);
		// Without the extra, or with an index out of range, the screen finishes. finish does not
		// stop onCreate, so callers must return on null.
		if (index < 0 || index >= IpcamClientActivity.ms_arrCamObjs.size()) {
			finish();
			return null;
		}
		return IpcamClientActivity.ms_arrCamObjs.get(index);
	}
}
