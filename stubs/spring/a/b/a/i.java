// Stand-in for the spring-animation library the games were built with (package a.b.a): a spring's
// parameters. Written from the games' calls; not the library's code.
package a.b.a;

/**
 * Spring parameters: damping ratio, stiffness (unit mass, so the natural frequency is its square
 * root, in radians per second) and the final position in field {@code i}. One object may drive
 * several animations.
 */
public class i {
    /** Final position. */
    public float i;
    float dampingRatio;
    float stiffness;

    public void a(float dampingRatio) {
        this.dampingRatio = dampingRatio;
    }

    public void b(float finalPosition) {
        this.i = finalPosition;
    }

    public void c(float stiffness) {
        this.stiffness = stiffness;
    }
}
