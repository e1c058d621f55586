/*
 * Keeps at most one confirm dialog in a static field: showDialog closes the previous one, builds a
 * two-button dialog that forwards each button to the listener, and keeps it so dismissDialog can
 * close it later.
 */
package obvarex.p2pwificam.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows one confirm dialog at a time; dismissDialog closes it.
 */
public class DialogUtil {

	private static AlertDialog dialog = null;

	public static void showDialog(Activity activity, String title, String message,
			String cancelText, String okText, final DialogListener listener) {
		// Closing first stops the field from losing track of a dialog that is still on screen; the
		// listener must be non-null, since both buttons call it.
		dismissDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				listener.onCancel();
			}
		});
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				listener.onConfirm();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		}
	}
}
