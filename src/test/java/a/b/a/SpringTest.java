package a.b.a;

import static com.miraifukushi39.pompon.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.Helpers;

@RunWith(RobolectricTestRunner.class)
public class SpringTest {

    @Test
    public void dampedSpringsSettleExactlyOnTheirFinalPosition() {
        // As GameView2's fade (waits for == 255) and PomponView's slide (clamped at 100).
        f fade = new f(0);
        h fadeAnim = new h(fade);
        fadeAnim.m = Helpers.createSpring(1f, 3f);
        fadeAnim.m.i = 255f;
        fadeAnim.b();
        f slide = new f(0);
        h slideAnim = new h(slide);
        slideAnim.m = Helpers.createSpring(0.8f, 100f);
        slideAnim.m.i = 100f;
        slideAnim.g = 100f;
        slideAnim.b();

        idle(1000);
        assertTrue(fade.a > 100f && fade.a < 200f);
        assertTrue(slide.a <= 100f);
        idle(5000);
        assertEquals(255f, fade.a(), 0f);
        assertEquals(100f, slide.a(), 0f);
        assertFalse(fadeAnim.running);

        // A settled value stays where the game puts it.
        fade.a(10f);
        idle(100);
        assertEquals(10f, fade.a(), 0f);
    }

    @Test
    public void undampedSpringOscillatesForEverAtItsAmplitude() {
        // As MenuView's button pulse: from 90 around 105.
        f pulse = new f(90f);
        h anim = new h(pulse);
        anim.m = Helpers.createSpring(0f, 10f);
        anim.m.i = 105f;
        anim.b();
        float min = 1000f;
        float max = -1000f;
        for (int i = 0; i < 60 * 30; i++) {
            idle(16);
            if (i > 60 * 25) {
                min = Math.min(min, pulse.a());
                max = Math.max(max, pulse.a());
            }
        }
        assertEquals(90f, min, 0.5f);
        assertEquals(120f, max, 0.5f);
        assertTrue(anim.running);
    }
}
