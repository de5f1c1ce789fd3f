/*
 * Stores the Title it is given in a final field; the banner event callback ignores every event.
 */
package app.game;

import com.miraifukushi39.pompon.Title;

import callback.BannerEventListener;

/**
 * Action callback whose onEvent() does nothing.
 */
public class ActionListener implements BannerEventListener {
    public final Title activity;

    public ActionListener(Title title) {
        this.activity = title;
    }

    public void onEvent() {
    }
}
