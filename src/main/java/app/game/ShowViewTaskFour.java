/*
 * Runnable that puts the GameView into the frame's main LinearLayout and clears the select
 * LinearLayout, after setting the shared Title.state to "view".
 */
package app.game;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miraifukushi39.pompon.R;
import com.miraifukushi39.pompon.Title;

public class ShowViewTaskFour implements Runnable {
    public final FrameLayout layout;
    public final GameView view;

    public ShowViewTaskFour(MenuView menu, FrameLayout layout,
                            GameView view) {
        this.layout =layout;
        this.view = view;
    }
    @Override
    public void run() {
        Title.state="view";

        // レイアウトからLinearLayoutを取得する
        LinearLayout mainLayout = (LinearLayout)layout.findViewById(R.id.main);
        LinearLayout selectLayout = (LinearLayout)layout.findViewById(R.id.select);
        // GameViewを組み込む
        mainLayout.addView(view);
        // Android requires view changes like these to run on the UI thread, so run must execute
        // there.
        selectLayout.removeAllViews();

    }
}
