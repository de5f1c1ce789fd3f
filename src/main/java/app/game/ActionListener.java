package app.game;

import com.miraifukushi39.pompon.Title;

import callback.a_2;

/**
 * Action callback whose a() does nothing.
 */
public class ActionListener implements a_2 {
    public final Title title;

    public ActionListener(Title title) {
        this.title = title;
    }

    public void a() {
    }
}
