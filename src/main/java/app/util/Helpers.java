package app.util;

import android.view.KeyEvent;
import android.view.View;

import androidx.dynamicanimation.animation.SpringForce;

/**
 * Small helpers shared by the game views.
 */
public class Helpers {

    /** A spring with the given damping ratio and stiffness; callers set its final position. */
    public static SpringForce createSpring(float dampingRatio, float stiffness) {
        // Its final position is left unset, and a SpringAnimation will not start without one.
        SpringForce spring = new SpringForce();
        spring.setDampingRatio(dampingRatio);
        spring.setStiffness(stiffness);
        return spring;
    }

    /** Sends one key event to the root view, as the system would. */
    public static void sendKeyEvent(int action, int keyCode, View root) {
        // The event has zero times and no repeat; a full press needs an ACTION_DOWN and an
        // ACTION_UP call.
        root.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }
}
