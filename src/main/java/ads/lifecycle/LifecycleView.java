/*
 * A bare View that turns its own window events into foreground signals for a LifecycleListener:
 * gaining or losing window focus reports true or false, and detaching from the window reports
 * false. Configuration, window visibility and view visibility changes are only logged under the
 * class-name tag and never reach the listener.
 */
package ads.lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import app.logging.SdkLog;

public class LifecycleView extends View {

    public final String tag = LifecycleView.class.getSimpleName();
    public LifecycleListener listener;

    public interface LifecycleListener {
        void onAppForegroundChanged(boolean visible);
    }

    public LifecycleView(final Context context, final LifecycleListener listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detach always reports false, whatever the focus state was before.
        if (listener != null) listener.onAppForegroundChanged(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SdkLog.debugWithTag(tag, "*** onConfigurationChanged ***");

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SdkLog.debugWithTag(tag, "New configuration: LANDSCAPE");
        } else {
            SdkLog.debugWithTag(tag, "New configuration: PORTRAIT");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        SdkLog.debugWithTag(tag, "*** onWindowFocusChanged ***");
        SdkLog.debugWithTag(tag, "Has window focus = " + String.valueOf(Boolean.toString(hasWindowFocus)));
        // Window focus is the only event passed on, so another window such as a dialog taking
        // focus also reports false while the app stays on screen.
        if (listener != null) listener.onAppForegroundChanged(hasWindowFocus);

    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        SdkLog.debugWithTag(tag, "*** onWindowVisibilityChanged ***");
        SdkLog.debugWithTag(tag, "Visibility = " + String.valueOf(visibility));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        SdkLog.debugWithTag(tag, "*** onVisibilityChanged ***");
        SdkLog.debugWithTag(tag, "Visibility = " + String.valueOf(visibility));

    }
}
