/*
 * Runnable that shows a long toast saying a demo publisher id is in use, naming SdkManager's
 * package override or, if that is null, the context's package.
 */
package ads.sdk.core;

import android.content.Context;
import android.widget.Toast;

public final class DemoIdNotifier implements Runnable {
    public final Context context;
    public DemoIdNotifier(final Context context) {
        this.context = context;
    }
    @Override
    public void run() {
        Toast.makeText(context, "Notice ! You are using Demo PUBLISHER ID ! " + (SdkManager.appPackageOverride == null ? context.getPackageName() : SdkManager.appPackageOverride) , 1).show();
    }
}
