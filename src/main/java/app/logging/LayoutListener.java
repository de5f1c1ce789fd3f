/*
 * One-shot global layout listener: on the first layout pass it unregisters itself from the view's
 * tree observer and then calls the callback, if there is one. The callback therefore runs once per
 * registration.
 */
package app.logging;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    public final View view;
    public final ViewUtils.Callback callback;

    public LayoutListener(final View view, final ViewUtils.Callback callback)
    {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout()
    {
        int sdkInt = Build.VERSION.SDK_INT;
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (this.callback != null)
        {
            this.callback.onLayout();
        }
    }
}
