/*
 * Runnable that sets the shared Title.state to "select", adds the given MenuView to the layout's
 * select LinearLayout, then empties the title LinearLayout. The TitleBanner argument is accepted
 * but never stored.
 */
package app.game;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miraifukushi39.pompon.R;
import com.miraifukushi39.pompon.Title;

public class SelectSwitcher implements Runnable {
    public final FrameLayout layout;
    public final MenuView menuView;

    public SelectSwitcher(TitleBanner titleBanner, FrameLayout layout, MenuView menuView) {
        this.layout = layout;
        this.menuView = menuView;
    }

    @Override
    public void run() {
        Title.state = "select";
        ((LinearLayout) this.layout.findViewById(R.id.select)).addView(this.menuView);
        ((LinearLayout) this.layout.findViewById(R.id.title)).removeAllViews();
    }
}
