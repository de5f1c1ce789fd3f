/*
 * Implements WebPlayerHost; the constructor ignores its Title argument and keeps no state.
 */
package app.game;

import com.miraifukushi39.pompon.Title;

import player.api.WebPlayerHost;

public class ResultListener implements WebPlayerHost {

    public ResultListener(Title title) {

    }
}
