package obvarex.p2pipcam.core;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class DisplayUtils {

	// true on screens narrower than 360dp, where the tab labels need a smaller text
	public static boolean useSmallText(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width in dp. For example, 720 px at density 2.0 is 360 dp, which is not small; 1080 px
		// at 3.0 is also 360 dp.
		return dm.widthPixels / dm.density < 360;
	}
}
