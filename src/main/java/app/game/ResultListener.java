package app.game;

import com.miraifukushi39.pompon.Title;

import player.api.d_2;

/**
 * Result callback with no behaviour; the title argument is not used.
 */
public class ResultListener implements d_2 {

    public ResultListener(Title title) {

    }
}
