/*
 * Tracks activities in a static list so that they can be finished together, switches to another
 * screen while closing the listed ones, and can leave the app. finishAllOpenActivity calls finish
 * on each listed activity that is not already finishing, then clears the list. ExitProcess sends
 * the home intent and then kills the app's own process.
 */
package obvarex.p2pipcam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ManageActivity {
	/**
	 * Static list of the added activities; finishAllOpenActivity empties it.
	 */
	private static List<Activity> openActivity = new ArrayList<Activity>();

	public static List<Activity> getOpenActivity() {
		return openActivity;
	}

	public static void setOpenActivity(Activity activity) {
		ManageActivity.openActivity.add(activity);
	}
   //关闭所有已经打开的activity
	public static void finishAllOpenActivity() {
		// finish is called only on those not already finishing; then the list lets them go.
		for (int i = 0; i < openActivity.size(); i++) {
			Activity activity = openActivity.get(i);
			if (!activity.isFinishing()){
				System.out.println("-->close");
			activity.finish();}
		}
		openActivity.clear();
	}

	/**
	 * context must be an Activity or the cast fails. The caller is added to the list and the
	 * target is started before the listed activities, the caller among them, are finished.
	 */
	public static void TurnOtherActivity(Context context,
			Class<?> cls) {
		Intent intent = new Intent(context, cls);
		setOpenActivity((Activity) context);
		context.startActivity(intent);
		finishAllOpenActivity();

	}

	public static void ExitProcess(Context context) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(homeIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
