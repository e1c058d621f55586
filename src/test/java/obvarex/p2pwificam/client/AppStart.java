/*
 * Seeds the camera database and starts MainActivity, then lets the screen settle by alternating
 * main-looper idles with short sleeps. After that it walks the view tree to print texts and
 * renders the decor view into a bitmap. The sleeps give SimCamera's own thread time to answer
 * between idles.
 */
package obvarex.p2pwificam.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import obvarex.p2pipcam.util.CameraDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not part of the plain test run): launches MainActivity the way the host does,
 * with the camera stand-in serving, prints the texts the screen shows and writes a PNG of it.
 * -Dstart.cameras=did:user:pwd,... saves cameras first, as a user who added them earlier;
 * -Dstart.png=file names the picture (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
		CameraDatabase db = CameraDatabase.getInstance(RuntimeEnvironment.getApplication());
		// An unset property splits into one empty entry, which the length check skips. A did alone
		// gets user admin and an empty password. The limit of 3 keeps colons in the password:
		// X:u:p:q gives did X, user u and password p:q. The did doubles as the saved name.
		for (String camera : System.getProperty("start.cameras", "").split(",")) {
			String[] f = camera.trim().split(":", 3);
			if (f[0].length() > 0)
				db.addCamera(f[0], f[0], f.length > 1 ? f[1] : "admin", f.length > 2 ? f[2] : "", 0, 1, "0", 255);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Forty rounds of idle plus a 50 ms sleep, about two seconds, let replies posted from
		// other threads run on the main looper.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View screen = main.getWindow().getDecorView();
		printTexts(screen);
		// The decor view has its laid-out size after setup, and GraphicsMode NATIVE on the class
		// makes this draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("start.png", "target/start.png"));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + png.getAbsolutePath());
	}

	/**
	 * Depth-first walk that returns at any view not shown, so a hidden subtree prints nothing.
	 * Texts print in child order, each indented by two spaces.
	 */
	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
