/*
 * Answers false for every intent, so ActivityThread treats an ActivityGroup's child as an ordinary
 * activity and starts it.
 */
package selberel.android.hop;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Mends the host, not the project: Robolectric 4.18.1 at SDK 35 can't start an ActivityGroup's
 * child, since ActivityThread asks whether its intent is an SDK sandbox activity, and the package
 * manager call behind that isn't supported. No intent here is one.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * isInAndroidSdk = false marks the class as hidden from the public SDK. Robolectric applies
	 * this shadow only where a test's configuration lists it.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
