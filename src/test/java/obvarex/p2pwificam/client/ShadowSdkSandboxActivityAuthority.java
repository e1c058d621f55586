package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets Robolectric's host embed MainActivity's tabs: on SDK 35 its ActivityThread asks the package
 * manager for the SDK sandbox when an ActivityGroup starts a child; no intent here is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Every intent reports as not a sandbox one, so child starts go through the usual path.
		return false;
	}
}
