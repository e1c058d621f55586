package obvarex.p2pipcam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ManageActivity {
	/**
	 * Static list that keeps every added activity for the life of the process; nothing here
	 * removes entries.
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
		// Finished activities stay in the list; finish is called only on those not already
		// finishing.
		for (int i = 0; i < openActivity.size(); i++) {
			Activity activity = openActivity.get(i);
			if (!activity.isFinishing()){
				System.out.println("-->close");
			activity.finish();}
		}
	}

	/**
	 * The context must be an Activity or the cast fails. The caller is added, the target is
	 * started, then every tracked activity, including the caller, is finished.
	 */
	public static void TurnOtherActivity(Context context,
			Class<?> cls) {
		Intent intent = new Intent(context, cls);
		setOpenActivity((Activity) context);
		context.startActivity(intent);
		finishAllOpenActivity();

	}

	/**
	 * Sends the user to the home screen, then kills this process; code after this call is not
	 * expected to run.
	 */
	public static void ExitProcess(Context context) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(homeIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
