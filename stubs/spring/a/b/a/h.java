// Stand-in for the spring-animation library the games were built with (package a.b.a): the
// animation that moves one value holder along a damped spring. Written from the games' calls; not
// the library's code.
package a.b.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Moves a value holder towards the final position of its spring {@link #m}, one frame about every
 * 16 ms on the main looper. Each frame advances position and velocity by the real time passed,
 * with the exact solution of the damped spring, so an undamped spring keeps its amplitude for
 * ever. A damped one ends exactly on the final position once it is near it and slow.
 */
public class h implements Runnable {
    static final long FRAME_MS = 16;
    static final float REST_DISTANCE = 0.75f;
    static final float REST_SPEED = 0.75f * 62.5f;

    /** The spring's parameters. */
    public i m;
    /** Upper bound of the value. */
    public float g = Float.POSITIVE_INFINITY;

    final f value;
    final Handler handler = new Handler(Looper.getMainLooper());
    double position;
    double velocity;
    long lastFrame;
    boolean running;

    public h(f value) {
        this.value = value;
    }

    public void a(i spring) {
        this.m = spring;
    }

    /** Starts from the holder's value at rest; does nothing while already running. */
    public void b() {
        if (running) {
            return;
        }
        running = true;
        position = value.a;
        velocity = 0f;
        lastFrame = SystemClock.uptimeMillis();
        handler.postDelayed(this, FRAME_MS);
    }

    /** Stops where it is. */
    public void a() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        step((now - lastFrame) / 1000.0);
        lastFrame = now;
        if (Math.abs(position - m.i) < REST_DISTANCE && Math.abs(velocity) < REST_SPEED) {
            position = m.i;
            running = false;
        }
        value.a = (float) position;
        if (running) {
            handler.postDelayed(this, FRAME_MS);
        }
    }

    /** Advances position and velocity by t seconds. */
    void step(double t) {
        double zeta = m.dampingRatio;
        double omega = Math.sqrt(m.stiffness);
        double y0 = position - m.i;
        double v0 = velocity;
        double y;
        double v;
        if (zeta < 1) {
            double omegaD = omega * Math.sqrt(1 - zeta * zeta);
            double decay = Math.exp(-zeta * omega * t);
            double cos = Math.cos(omegaD * t);
            double sin = Math.sin(omegaD * t);
            y = decay * (y0 * cos + (v0 + zeta * omega * y0) / omegaD * sin);
            v = decay * (v0 * cos - (omega * omega * y0 + zeta * omega * v0) / omegaD * sin);
        } else if (zeta == 1) {
            double decay = Math.exp(-omega * t);
            double c = v0 + omega * y0;
            y = (y0 + c * t) * decay;
            v = (v0 - omega * c * t) * decay;
        } else {
            double root = omega * Math.sqrt(zeta * zeta - 1);
            double r1 = -zeta * omega + root;
            double r2 = -zeta * omega - root;
            double c1 = (v0 - r2 * y0) / (r1 - r2);
            double c2 = y0 - c1;
            y = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            v = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        }
        position = Math.min(m.i + y, g);
        velocity = v;
    }
}
