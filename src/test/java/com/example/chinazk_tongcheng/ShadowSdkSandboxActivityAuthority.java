package com.example.chinazk_tongcheng;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 35's ActivityThread.performLaunchActivity asks SdkSandboxActivityAuthority whether the
 * intent targets the SDK sandbox, via ActivityThread.mSystemContext (null under Robolectric) and
 * IPackageManager.getSdkSandboxPackageName (not supported by Robolectric). That path is only
 * taken by LocalActivityManager.startActivity (ActivityGroup); no intent of ours is sandboxed.
 * Registered for all tests in src/test/resources/robolectric.properties.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
