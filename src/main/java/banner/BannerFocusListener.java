/*
 * Focus listener attached to the banner view; on every focus change it only writes a debug log
 * line, and it keeps nothing from the presenter it is given.
 */
package banner;

import android.view.View;

import app.logging.SdkLog;

public class BannerFocusListener implements View.OnFocusChangeListener {

    public BannerFocusListener(BannerPresenter presenter) {

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        SdkLog.debugWithTag("TAG", "********************************");
    }
}
