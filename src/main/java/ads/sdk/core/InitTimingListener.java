/*
 * Logs the seconds between constructing the listener and the HTML wrapper reporting ready; e.g.
 * 1200 ms elapsed is logged as 1.2 seconds.
 */
package ads.sdk.core;

import app.logging.SdkLog;
import app.widget.web.HtmlViewWrapper;

public final class InitTimingListener implements HtmlViewWrapper.SdkInitListener {
    public final long startTime;
    public InitTimingListener(final long startTime) {
        this.startTime = startTime;
    }
    @Override
    public void onHtmlWrapperReady() {
        SdkLog.debugWithTag(SdkManager.TAG, "CT initHtmlWrapper time = " + ((double) (System.currentTimeMillis() - this.startTime) / 1000.0) + " seconds");
    }
}
