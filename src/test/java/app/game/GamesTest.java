/*
 * Drives the six games of the menu inside a Robolectric Title activity. openMenu builds the
 * activity and taps past the title screen, open taps a menu button and returns the view that lands
 * in the main area, and each test then plays by taps, reading the game's fields directly or by
 * reflection to learn where to tap and when. Sounds are checked through the ShadowSoundPool behind
 * the game's soundPool field, with clearPlayed separating one step's sounds from the next. A
 * shared ending checks that the win picture spins about the screen centre and that the game hands
 * back a new menu with a stored count of 1.
 */
package app.game;

import static com.miraifukushi39.pompon.Start.idle;
import static com.miraifukushi39.pompon.Start.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.dynamicanimation.animation.FloatValueHolder;

import com.miraifukushi39.pompon.R;
import com.miraifukushi39.pompon.Start;
import com.miraifukushi39.pompon.Title;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Each game opened from its menu button inside Title, played by touches at the places it draws
 * (a 480x270 screen, so screen and game coordinates are the same), to its win and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h270dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {
    /**
     * The activity under test, rebuilt before each test.
     */
    Title title;
    /**
     * Taps are dispatched to the window's decor view, so they reach whichever area is on top.
     */
    View decor;

    /**
     * Runs before each test, so every test starts on the menu and not on the title screen.
     */
    @Before
    public void openMenu() throws Exception {
        title = Robolectric.buildActivity(Title.class).setup().get();
        Start.framesOnTheClock();
        decor = title.getWindow().getDecorView();
        // The centre of the 480x270 screen, which leaves the title screen for the menu.
        tap(240, 135);
        idle(1000);
    }

    void tap(float x, float y) {
        Start.tap(decor, x, y);
    }

    LinearLayout area(int id) {
        return (LinearLayout) title.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T open(float x, float y) {
        tap(x, y);
        idle(1000);
        // The opened game is expected to be the first child of the main area; the unchecked cast
        // lets each test name its own view type, and a wrong type fails at the assignment.
        return (T) area(R.id.main).getChildAt(0);
    }

    /**
     * getDeclaredField looks only at the game's own class, so a field declared in a superclass is
     * not found and this throws NoSuchFieldException.
     */
    static Object field(View game, String name) throws Exception {
        Field field = game.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    /**
     * Works only for games that keep their pool in a field named soundPool.
     */
    static ShadowSoundPool sounds(View game) throws Exception {
        return shadowOf((SoundPool) field(game, "soundPool"));
    }

    /** The hit box of a game's private tile class. */
    static Rect bounds(Object tile) throws Exception {
        // getMethod finds only public methods, including inherited ones, so the tile class must
        // expose getBounds publicly.
        Method getBounds = tile.getClass().getMethod("getBounds");
        getBounds.setAccessible(true);
        return (Rect) getBounds.invoke(tile);
    }

    void tap(Rect r) {
        tap(r.exactCenterX(), r.exactCenterY());
    }

    /**
     * Polls in steps of 16 ms of idled time and fails once the time passed reaches maxMs. For
     * maxMs 3000 the condition is checked at t = 0, 16, ..., 2992 with an idle after each failed
     * check, and a last check at 3008 fails the assertion. A condition that is already true
     * returns at once, with no idle.
     */
    static void waitFor(BooleanSupplier condition, long maxMs) {
        for (long t = 0; !condition.getAsBoolean(); t += 16) {
            assertTrue("waited " + maxMs + " ms", t < maxMs);
            idle(16);
        }
    }

    /** While the win's picture spins and grows, its centre stays at the screen's centre. */
    static void winPictureTurnsAboutTheCentre(View game, String spin, String matrix, String picture) throws Exception {
        // The spin must pass 100 before the matrix is read, so the picture has already turned and
        // is not just sitting at its start.
        FloatValueHolder angle = (FloatValueHolder) field(game, spin);
        waitFor(() -> angle.getValue() > 100, 15000);
        Bitmap bitmap = (Bitmap) field(game, picture);
        // Integer division drops half a pixel for an odd width or height; the 1-pixel tolerance
        // below absorbs it.
        float[] centre = {bitmap.getWidth() / 2, bitmap.getHeight() / 2};
        ((Matrix) field(game, matrix)).mapPoints(centre);
        assertEquals(240, centre[0], 1);
        assertEquals(135, centre[1], 1);
    }

    /** The win returns to a new menu by itself, and the menu shows the stored count. */
    MenuView backOnMenuAfterWin(ShadowSoundPool sounds, String key) {
        // The game view leaving the main area marks the end of the win.
        waitFor(() -> area(R.id.main).getChildCount() == 0, 15000);
        assertTrue(sounds.wasResourcePlayed(R.raw.congratulations));
        assertEquals("select", Title.state);
        // A fresh Robolectric run starts with empty preferences, so a single win must leave the
        // count at exactly 1.
        assertEquals(1, title.getSharedPreferences("pompon1", Context.MODE_PRIVATE).getInt(key, 0));
        // Returns the new menu so the caller can check that the menu reads the same stored count.
        return (MenuView) area(R.id.select).getChildAt(0);
    }

    @Test
    public void memoryCardsPlayToTheWin() throws Exception {
        // The top-left menu button.
        GameView2 game = open(115, 62.5f);
        ShadowSoundPool sounds = sounds(game);
        // Two taps in the middle of the screen get past the game's opening pages before the rounds
        // start.
        tap(240, 110);
        tap(240, 110);
        int[] okSounds = {R.raw.ok, R.raw.ok2, R.raw.ok3, R.raw.ok4};
        int misses = 0;
        for (int round = 1; round <= 25; round++) {
            // The card-open sound marks the start of a round, so taps are sent only once the cards
            // are in play.
            waitFor(() -> sounds.wasResourcePlayed(R.raw.sopen), 15000);
            sounds.clearPlayed();
            // Rounds 1-6 use group 0, 7-12 group 1, 13-18 group 2, and 19-25 are capped at group
            // 3; round 25 would give 4 without the cap. The card count is group + 3, from 3 up to
            // 6.
            int group = Math.min((round - 1) / 6, 3);
            int cards = group + 3;
            // Card centres are left[group] + pitch[group] * i, so group 0 has cards at x 110, 240
            // and 370, and group 3 has six cards at 50, 126, 202, 278, 354 and 430.
            float[] left = {110, 75, 60, 50};
            float[] pitch = {130, 110, 90, 76};
            // Cards are tried from the left: a wrong one turns over with a boo and stays in play.
            for (int i = 0; i < cards; i++) {
                tap(left[group] + pitch[group] * i, 170);
                // No boo means the tap hit the right card, which ends the round.
                if (!sounds.wasResourcePlayed(R.raw.boo)) {
                    // Each round before the last plays its group's ok sound; round 25 must not
                    // play it.
                    assertEquals(round < 25, sounds.wasResourcePlayed(okSounds[group]));
                    break;
                }
                // A wrong card must not also play the ok sound.
                assertFalse(sounds.wasResourcePlayed(okSounds[group]));
                misses++;
                sounds.clearPlayed();
            }
        }
        // Trying cards from the left only misses when the right card is not the leftmost, so this
        // proves the wrong-card path ran at least once.
        assertTrue(misses > 0);
        winPictureTurnsAboutTheCentre(game, "spinValue", "pianoMatrix", "congratsBitmap");
        assertEquals(1, backOnMenuAfterWin(sounds, "si").siCount);
    }

    @Test
    public void abcPlaysToTheWin() throws Exception {
        // The bottom-left menu button.
        GameView game = open(115, 175);
        ShadowSoundPool sounds = sounds(game);
        tap(240, 110);
        tap(240, 110);
        // Letters are tapped only after the intro and the shown character are gone.
        waitFor(() -> !game.isCharacterShown && !game.isIntroPhase, 10000);

        // A wrong letter says its own sound, pops, and holds taps until the pop ends.
        tap(bounds(game.tiles.get(1)));
        assertTrue(sounds.wasResourcePlayed(R.raw.wb));
        assertFalse(game.canTouch);
        assertEquals(0, game.currentIndex);
        waitFor(() -> game.canTouch, 3000);

        // Taps tiles 0 to 25 in list order, so the tile list must be in the order the game expects
        // them.
        for (int letter = 0; letter < 26; letter++) {
            waitFor(() -> game.isInputEnabled && game.canTouch, 5000);
            tap(bounds(game.tiles.get(letter)));
        }
        winPictureTurnsAboutTheCentre(game, "rotationValue", "boardMatrix", "congratsBitmap");
        assertEquals(1, backOnMenuAfterWin(sounds, "abc").abcCount);
    }

    @Test
    public void countingPlaysToTheWin() throws Exception {
        // The top-middle menu button.
        PomponView game = open(240, 62.5f);
        ShadowSoundPool sounds = sounds(game);
        tap(240, 110);

        // A wrong column sends its pieces over and brings them back.
        waitFor(() -> {
            // Columns sit at x 80, 240 and 400, and (layoutMode + 1) % 3 is always a column other
            // than the right one; with layoutMode 2 it taps x 80. The tap sits inside the
            // condition, so it is repeated every 16 ms until the pieces are sent.
            tap(80 + 160 * ((game.layoutMode + 1) % 3), 200);
            return sounds.wasResourcePlayed(R.raw.kubaru);
        }, 10000);
        waitFor(() -> sounds.wasResourcePlayed(R.raw.modoru), 15000);
        assertFalse(sounds.wasResourcePlayed(R.raw.ok));

        for (int round = 1; round <= 9; round++) {
            sounds.clearPlayed();
            waitFor(() -> {
                // Taps the right column, x = 80 + 160 * layoutMode, again and again until the
                // pieces are sent.
                tap(80 + 160 * game.layoutMode, 200);
                return sounds.wasResourcePlayed(R.raw.kubaru);
            }, 15000);
            // Rounds 1-8 end in ok, and round 9 ends in the win sound instead.
            int expected = round < 9 ? R.raw.ok : R.raw.congratulations;
            waitFor(() -> sounds.wasResourcePlayed(expected), 30000);
        }
        winPictureTurnsAboutTheCentre(game, "spinValue", "scratchMatrix", "congratsBitmap");
        assertEquals(1, backOnMenuAfterWin(sounds, "kazu").kazuCount);
    }

    @Test
    public void oddOneOutPlaysToTheWin() throws Exception {
        // The top-right menu button.
        FruitMatchView game = open(365, 62.5f);
        ShadowSoundPool sounds = sounds(game);
        tap(240, 110);
        tap(240, 110);
        waitFor(() -> !game.pianoShown, 10000);
        // Levels 4 to 39 give 36 answers in all.
        for (int level = 4; level < 40; level++) {
            waitFor(() -> !game.answered, 10000);
            // answerIndex gives the odd fruit, so its hit box is tapped directly.
            Rect odd = bounds(game.fruits.get(game.answerIndex));
            tap(odd);
            // The answer must register on the tap itself, with no idle in between.
            assertTrue(game.answered);
        }
        assertTrue(sounds.wasResourcePlayed(R.raw.ok) && sounds.wasResourcePlayed(R.raw.ok4));
        winPictureTurnsAboutTheCentre(game, "spinValue", "congratsMatrix", "congrats");
        assertEquals(1, backOnMenuAfterWin(sounds, "na").nakaCount);
    }

    @Test
    public void rotatePlaysToTheWin() throws Exception {
        // The bottom-middle menu button.
        KaitenView game = open(240, 175);
        ShadowSoundPool sounds = sounds(game);
        // Four taps in the middle pass the opening pages.
        for (int page = 0; page < 4; page++) {
            tap(240, 110);
        }
        waitFor(() -> !game.endScreenShown, 10000);

        // Below the board nothing turns.
        tap(300, 215);
        assertFalse(game.bottomRightTapped);

        int rounds = 0;
        while (!game.spinning) {
            // Waits for a bonus from the previous round to end, or for the final spin to start.
            waitFor(() -> !game.bonusActive || game.spinning, 10000);
            if (game.spinning) {
                break;
            }
            // The four quadrants: left at x 194, right at 285, top at y 64 and bottom at 155.
            turnUpright(game, () -> game.rotationA, () -> game.topLeftTapped, 194, 64);
            turnUpright(game, () -> game.rotationB, () -> game.bottomLeftTapped, 194, 155);
            turnUpright(game, () -> game.rotationC, () -> game.topRightTapped, 285, 64);
            turnUpright(game, () -> game.rotationD, () -> game.bottomRightTapped, 285, 155);
            // Once all four are upright, the game must show a bonus or start the final spin within
            // 3 s.
            waitFor(() -> game.bonusActive || game.spinning, 3000);
            rounds++;
        }
        // The game must take exactly 10 solved boards to reach its win.
        assertEquals(10, rounds);
        winPictureTurnsAboutTheCentre(game, "spinValue", "centerMatrix", "congratsBitmap");
        assertTrue(sounds.wasResourcePlayed(R.raw.wkaiten) && sounds.wasResourcePlayed(R.raw.ok));
        assertEquals(1, backOnMenuAfterWin(sounds, "kai").kaiCount);
    }

    /**
     * Supplies the current rotation of one quadrant, read afresh on each check.
     */
    interface IntSupplier {
        int get();
    }

    /**
     * Taps a quadrant until its rotation reads 0; a quadrant already upright gets no tap. Each tap
     * must start a turn, and the next tap waits until the turn ends, or until a bonus or the final
     * spin takes over.
     */
    void turnUpright(KaitenView game, IntSupplier rotation, BooleanSupplier turning, float x, float y) {
        while (rotation.get() != 0) {
            tap(x, y);
            assertTrue(turning.getAsBoolean());
            waitFor(() -> !turning.getAsBoolean() || game.bonusActive || game.spinning, 3000);
        }
    }

    @Test
    public void pianoPlaysEveryKeyInEverySetAndHomeReturns() throws Exception {
        // The bottom-right menu button.
        PianoView game = open(365, 175);
        ShadowSoundPool sounds = sounds(game);
        for (int page = 0; page < 4; page++) {
            tap(240, 110);
        }
        // Each row is one sound set: eight white keys from left to right, then five black keys.
        int[][] keys = {
                {R.raw.p1c, R.raw.p1d, R.raw.p1e, R.raw.p1f, R.raw.p1g, R.raw.p1a, R.raw.p1b, R.raw.p1ch,
                        R.raw.p1cs, R.raw.p1ds, R.raw.p1fs, R.raw.p1gs, R.raw.p1as},
                {R.raw.p2c, R.raw.p2d, R.raw.p2e, R.raw.p2f, R.raw.p2g, R.raw.p2a, R.raw.p2b, R.raw.p2ch,
                        R.raw.p2cs, R.raw.p2ds, R.raw.p2fs, R.raw.p2gs, R.raw.p2as},
                {R.raw.p3c, R.raw.p3d, R.raw.p3e, R.raw.p3f, R.raw.p3g, R.raw.p3a, R.raw.p3b, R.raw.p3ch,
                        R.raw.p3cs, R.raw.p3ds, R.raw.p3fs, R.raw.p3gs, R.raw.p3as}};
        // There are five black keys and none at x 198.5, matching the five black sounds in each
        // row.
        float[] blackX = {98.5f, 148.5f, 248.5f, 298.5f, 348.5f};
        for (int set = 0; set < 3; set++) {
            // Set buttons sit at x 52.5, 152.5 and 252.5 along the top.
            tap(52.5f + 100 * set, 32.5f);
            for (int white = 0; white < 8; white++) {
                // White key centres are 62.5 + 50 * white, from 62.5 to 412.5.
                tap(62.5f + 50 * white, 200);
                assertTrue(sounds.wasResourcePlayed(keys[set][white]));
            }
            for (int black = 0; black < 5; black++) {
                tap(blackX[black], 100);
                assertTrue(sounds.wasResourcePlayed(keys[set][8 + black]));
            }
            // Clearing after each set leaves only the drag's sounds for the check below, with the
            // last set chosen still active.
            sounds.clearPlayed();
        }

        // A finger dragged across the keys plays each key it reaches.
        touch(decor, MotionEvent.ACTION_DOWN, 62.5f, 200);
        touch(decor, MotionEvent.ACTION_MOVE, 112.5f, 200);
        touch(decor, MotionEvent.ACTION_MOVE, 162.5f, 200);
        touch(decor, MotionEvent.ACTION_UP, 162.5f, 200);
        assertTrue(sounds.wasResourcePlayed(R.raw.p3d) && sounds.wasResourcePlayed(R.raw.p3e));

        // The home button at the top right.
        tap(450, 37.5f);
        idle(100);
        assertEquals(0, area(R.id.main).getChildCount());
        assertTrue(area(R.id.select).getChildAt(0) instanceof MenuView);
    }

    /** Frames of the game's own loop waiting on the main looper. */
    static int pendingFrames(View game) throws Exception {
        // Reads the main looper's private queue, a linked list of messages through mMessages and
        // each Message's next field.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int frames = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // Counts only messages whose Runnable class is nested in the game's class, so other
            // posted work is not counted.
            if (m.getCallback() != null && m.getCallback().getClass().getEnclosingClass() == game.getClass()) {
                frames++;
            }
        }
        return frames;
    }

    @Test
    public void everyGameRunsOneFrameLoopAndHomeLeavesIt() throws Exception {
        // The six menu buttons, three across and two down, in the order the tests above open them.
        float[][] buttons = {{115, 62.5f}, {240, 62.5f}, {365, 62.5f}, {115, 175}, {240, 175}, {365, 175}};
        for (float[] button : buttons) {
            View game = open(button[0], button[1]);
            idle(100);
            // Exactly one frame of the game's loop is queued while it runs; a second loop would
            // show as 2.
            assertEquals(game.getClass().getSimpleName(), 1, pendingFrames(game));
            tap(450, 37.5f);
            assertEquals(0, area(R.id.main).getChildCount());
            assertEquals("select", Title.state);
            // Home must remove the game's pending frame at once, before any idle.
            assertEquals(0, pendingFrames(game));
            // Lets the menu settle before the next button is tapped.
            idle(1000);
        }
        // Home during play, in the memory game's countdown.
        open(115, 62.5f);
        tap(240, 110);
        tap(240, 110);
        idle(3000);
        tap(450, 37.5f);
        assertEquals(0, area(R.id.main).getChildCount());
        assertTrue(area(R.id.select).getChildAt(0) instanceof MenuView);
    }
}
