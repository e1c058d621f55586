package obvarex.p2pwificam.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.SimCamera;

import obvarex.p2pipcam.adapter.CameraListAdapter;
import obvarex.p2pipcam.adapter.MoreListAdapter;
import obvarex.p2pipcam.util.CameraDatabase;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared set-up: storage mounted, permissions granted, the camera stand-in back to its settings file
 * and the app's static lists empty, as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void freshStart() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
		// The camera is reset first, then the SDK, so no login from an earlier test survives.
		SimCamera.reload();
		CamObj.deinitAPI();
		// These lists and flags are static and outlive a test in the same process, so each is
		// reset by hand.
		IpcamClientActivity.ms_arrCamObjs.clear();
		IpcamClientActivity.ms_pushCamObjs.clear();
		IpcamClientActivity.cameraListAdapter = null;
		MoreListAdapter.isreceive_baojing_check = true;
		CameraListAdapter.isdelpushCamera = false;
		AllVideoCheckActivity.isback = false;
	}

	/** Screens that listen to the SDK's static routes go through their end, as when the user leaves. */
	@After
	public void stopSdk() {
		// Only screens set up through keep are closed.
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
		CamObj.deinitAPI();
		// Cleared so a later reload no longer reads this test's copy.
		System.clearProperty("p2p.cameras");
	}

	/** The camera stand-in runs from a copy of its settings file with the lines the pattern matches replaced. */
	protected static void cameraSettings(String pattern, String replacement) throws IOException {
		Path file = Files.createTempFile("cameras", ".properties");
		// The pattern is a regex and the replacement may use $ groups; the stubs file itself is
		// never changed.
		Files.write(file, new String(Files.readAllBytes(Paths.get("stubs/cameras.properties"))).replaceAll(pattern, replacement).getBytes());
		System.setProperty("p2p.cameras", file.toString());
		SimCamera.reload();
	}

	/** Sets up a screen that is closed after the test. */
	protected <T extends Activity> T keep(ActivityController<T> c) {
		screens.add(c);
		// setup runs create, start and resume.
		return c.setup().get();
	}

	/** Runs the main looper until the condition holds: the stand-in answers on its own thread. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The wait gives up after 10 s. Each round idles the main looper, because the camera's
		// answers are posted there.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Saves a camera the way a user who added it earlier has it, then starts the app on the camera list. */
	protected MainActivity startWithCameras(String... didUserPwd) {
		for (String camera : didUserPwd) {
			// Each entry needs all three fields, and the limit of 3 keeps any ':' in the password.
			// The name is "cam " plus the DID's last five characters, e.g. "DEMO-000001-AAAAA"
			// gives "cam AAAAA".
			String[] f = camera.split(":", 3);
			CameraDatabase.getInstance(app).addCamera("cam " + f[0].substring(f[0].length() - 5), f[0], f[1], f[2], 0, 1, "0", 255);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Null until the camera list has loaded the DID.
	 */
	protected static CamObj camera(final String did) {
		for (CamObj cam : IpcamClientActivity.ms_arrCamObjs)
			if (cam.getDid().equals(did))
				return cam;
		return null;
	}

	protected static void waitOnline(final String did) throws Exception {
		waitFor(did + " online", new Callable<Boolean>() {
			public Boolean call() {
				// Status 11 is the one the camera list shows as "Online".
				return camera(did) != null && camera(did).getStatus() == 11;
			}
		});
	}
}
