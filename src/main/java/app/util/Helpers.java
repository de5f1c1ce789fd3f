package app.util;

import android.view.KeyEvent;
import android.view.View;

/**
 * Small helpers shared by the game views.
 */
public class Helpers {

    /** A spring with the given damping ratio and stiffness; callers set its final position. */
    public static a.b.a.i createSpring(float dampingRatio, float stiffness) {
        a.b.a.i spring = new a.b.a.i();
        spring.a(dampingRatio);
        spring.c(stiffness);
        return spring;
    }

    /** Sends one key event to the root view, as the system would. */
    public static void sendKeyEvent(int action, int keyCode, View root) {
        root.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }
}
