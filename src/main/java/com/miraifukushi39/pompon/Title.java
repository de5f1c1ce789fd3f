package com.miraifukushi39.pompon;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ads.sdk.core.SdkManager;
import app.game.ActionListener;
import app.game.MenuView;
import app.game.ResultListener;
import app.game.TitleLoader;
import banner.BannerPosition;
import banner.BannerView;

/**
 * The app's only Activity. One layout stacks three areas: main (a game), select (the menu) and
 * title (the title screen); state names the one in use, and BACK steps from a game to a new menu,
 * from the menu to the title, and from the title out of the app. The SDK's banner lies over them,
 * at the bottom.
 */
public class Title extends Activity {
    /** "title", "select" or "view"; null before the first screen is set. */
    public static String state;

    public static boolean isTitleVisible(Title title) {
        // Null counts as the title, so BACK before the first screen is set leaves the app.
        return state == null || "title".equals(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        state = "title";
        // The title is loaded before the banner is added, so the banner, as the last child, lies
        // over it.
        new TitleLoader(this).run();
        BannerView banner = SdkManager.createEventHelper(this);
        banner.setBannerListener(new ActionListener(this));
        banner.setBannerPosition(BannerPosition.BOTTOM_CENTER);
        ((FrameLayout) findViewById(R.id.main).getParent()).addView(banner);
        // Registered before init, so the listener is in place for whatever init reports.
        SdkManager.registerEventListener(new ResultListener(this));
        SdkManager.init(this, getString(R.string.sdk_publisher_id), getString(R.string.sdk_security_token));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        LinearLayout main = (LinearLayout) findViewById(R.id.main);
        LinearLayout select = (LinearLayout) findViewById(R.id.select);
        if ("view".equals(state)) {
            // Removed at once, so the game stops before it could send another BACK. A detached
            // menu has released its bitmaps and sounds, so a new one is shown.
            main.removeAllViews();
            select.addView(new MenuView(this, null));
            state = "select";
        } else if ("select".equals(state)) {
            // Null when the menu area is empty; BACK then goes on to the title.
            MenuView menu = (MenuView) select.getChildAt(0);
            // A game button fades the menu out over 700 ms and then shows its game; BACK waits.
            if (menu != null && menu.inputLocked && menu.animate().getDuration() == 700) {
                return true;
            }
            select.removeAllViews();
            state = "title";
            new TitleLoader(this).run();
        } else {
            // Reached for "title" or null.
            finish();
        }
        // BACK is always consumed here, so the default handling never finishes the Activity behind
        // these steps.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each BACK is a down/up pair and acts on the down only.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }
}
