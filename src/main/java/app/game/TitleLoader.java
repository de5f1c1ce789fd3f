/*
 * Runnable that rebuilds the Title's title LinearLayout: it removes all children, adds a new
 * TitleBanner built with the application context, and hides it with GONE when Title.isTitleVisible
 * is false; child 0 is that banner because the layout was emptied first.
 */
package app.game;

import android.view.View;
import android.widget.LinearLayout;

import com.miraifukushi39.pompon.R;
import com.miraifukushi39.pompon.Title;

public class TitleLoader implements Runnable {
    public final Title title;

    public TitleLoader(Title title) {
        this.title = title;
    }

    @Override
    public void run() {
        LinearLayout titleLayout = (LinearLayout) this.title.findViewById(R.id.title);
        TitleBanner titleBanner = new TitleBanner(this.title.getApplicationContext(), null);
        titleLayout.removeAllViews();
        titleLayout.addView(titleBanner);
        if (!Title.isTitleVisible(this.title)) {
            titleLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }
}
