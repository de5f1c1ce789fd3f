/*
 * Resizes the presenter view to a width and height given in dp, converting each to pixels with
 * DisplayUtils and then requesting a redraw. A zero size is reported as a failed resize instead.
 */
package app.widget.web;

import android.view.ViewGroup;

import app.logging.DisplayUtils;
import app.logging.SdkLog;

public class ResizeTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final float width;
    public final float height;

    public ResizeTask(HtmlViewWrapper presenter, float width, float height)
    {
        this.presenter = presenter;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        SdkLog.debugWithTag("HtmlViewWrapper", new StringBuilder(21).append("resize: w= ").append(width).append(", h= ").append(height).toString());

        // Either side being 0 fails the whole resize: e.g. 320 by 0 keeps the old layout, calls
        // onResizeFailed when a listener is set, and logs both values.
        if ((width != 0.0f) && (height != 0.0f))
        {
            ViewGroup.LayoutParams params = presenter.getLayoutParams();
            params.width = (int) DisplayUtils.dpToPxSystem(width);
            params.height = (int) DisplayUtils.dpToPxSystem(height);

            presenter.setLayoutParams(params);
            presenter.postInvalidate();
        }
        else
        {
            if (presenter.htmlViewListener != null) {
                presenter.htmlViewListener.onResizeFailed();
            }

            SdkLog.errorWithTag(HtmlViewWrapper.TAG, new StringBuilder(44).append("JS called resize with width = ").append(width).append(", height = ").append(height).toString());
        }
    }
}
