/*
 * Handles a package-install broadcast off the main thread: for a PACKAGE_ADDED intent with a data
 * URI it extracts the installed package name and passes it to SdkReceiver.handlePackageAdded. The
 * broadcast's PendingResult is finished in the finally block, so it is released whether the work
 * succeeds, is skipped or throws.
 */
package sdk.install;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.logging.SdkLog;

public class InstallReceiverThread extends Thread {
    public final Intent intent;
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final SdkReceiver receiver;

    public InstallReceiverThread(SdkReceiver sdkReceiver, Intent intent, Context context, BroadcastReceiver.PendingResult pendingResult) {
        super();
        this.receiver = sdkReceiver;
        this.intent = intent;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            if (this.intent != null && this.intent.getAction() != null && this.intent.getAction().equalsIgnoreCase("android.intent.action.PACKAGE_ADDED") &&
                    this.intent.getData() != null) {
                // For a URI such as package:com.example.app the scheme-specific part is
                // com.example.app.
                String packageName = this.intent.getData().getSchemeSpecificPart();
                if (packageName != null) {
                    // Skipped only when the context is an Activity that is finishing or, on API 17
                    // and later, destroyed; a null or non-Activity context still proceeds.
                    if (this.context == null || !(this.context instanceof Activity) || !(Build.VERSION.SDK_INT >= 17 && ((Activity) this.context).isDestroyed() || ((Activity) this.context).isFinishing())) {
                        SdkLog.warn("--------------------+++++++  INSTALL RECEIVER LAUNCHED ++++++ ------------------");
                        SdkReceiver.handlePackageAdded(this.receiver, this.context, packageName);
                    }

                }
            }
        } catch (Exception e) {
            SdkLog.error("Error when trying to handle an installed package: " + e.getMessage());
        } finally {
            this.pendingResult.finish();
        }

    }
}
