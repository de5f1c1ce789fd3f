/*
 * Acts only when an Activity is destroyed; every other lifecycle callback is empty. If the
 * destroyed Activity is the same object held in SdkManager.appContext, it calls
 * SdkManager.registerReceiver and clears that field.
 */
package ads.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Unregisters the install receiver when the Activity the SDK was started with is destroyed.
 */
public class SdkActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This is an identity comparison. Clearing the field afterwards means a later destroy
        // cannot match again.
        if (activity == SdkManager.appContext) {
            SdkManager.registerReceiver();
            SdkManager.appContext = null;
        }
    }
}
