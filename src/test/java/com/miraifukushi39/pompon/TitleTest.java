/*
 * Tests the Title activity's screen switching on a 640x360 screen, tapping through the decor view
 * and sending back as key events. start builds the activity, and each test follows Title.state and
 * the children of the title, select and main areas from the title screen to the menu and into a
 * game. The tests pin down the order back takes, a back during the game fade, and that leaving a
 * game builds a new menu.
 */
package com.miraifukushi39.pompon;

import static com.miraifukushi39.pompon.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.GameView2;
import app.game.MenuView;
import app.game.TitleBanner;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TitleTest {
    Title title;
    View decor;

    LinearLayout area(int id) {
        return (LinearLayout) title.findViewById(id);
    }

    void tap(float x, float y) {
        Start.tap(decor, x, y);
    }

    /**
     * Back needs both the down and the up event to take effect.
     */
    void back() {
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    void start() throws Exception {
        title = Robolectric.buildActivity(Title.class).setup().get();
        Start.framesOnTheClock();
        decor = title.getWindow().getDecorView();
        idle(100);
    }

    @Test
    public void titleTapOpensMenuAndBackReturnsToTitleThenFinishes() throws Exception {
        start();
        assertTrue(area(R.id.title).getChildAt(0) instanceof TitleBanner);

        // The centre of the 640x360 screen leaves the title screen for the menu.
        tap(320, 180);
        idle(1000);
        assertTrue(area(R.id.select).getChildAt(0) instanceof MenuView);
        assertEquals(0, area(R.id.title).getChildCount());
        assertEquals("select", Title.state);

        back();
        assertEquals(0, area(R.id.select).getChildCount());
        assertTrue(area(R.id.title).getChildAt(0) instanceof TitleBanner);
        assertEquals(View.VISIBLE, area(R.id.title).getChildAt(0).getVisibility());
        assertFalse(title.isFinishing());

        // On the title screen, back finishes the activity.
        back();
        assertTrue(title.isFinishing());
    }

    @Test
    public void backWaitsForTheGameFadeThenLeavesTheGameForANewMenu() throws Exception {
        start();
        tap(320, 180);
        idle(1000);
        MenuView menu = (MenuView) area(R.id.select).getChildAt(0);

        // The memory game's button sits at 65..165 x 12.5..112.5 of the 480x270 frame.
        tap(115 * 4 / 3f, 60 * 4 / 3f);
        // Back pressed before any idle, while the game is still fading in, is ignored: the state
        // and the menu stay the same.
        back();
        assertEquals("select", Title.state);
        assertEquals(menu, area(R.id.select).getChildAt(0));

        idle(1000);
        assertTrue(area(R.id.main).getChildAt(0) instanceof GameView2);
        assertEquals("view", Title.state);

        back();
        // Back from a game empties the main area and builds a different menu object.
        assertEquals(0, area(R.id.main).getChildCount());
        MenuView newMenu = (MenuView) area(R.id.select).getChildAt(0);
        assertTrue(newMenu != menu);
        assertEquals("select", Title.state);
    }
}
