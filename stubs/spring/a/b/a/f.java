// Stand-in for the spring-animation library the games were built with (package a.b.a): the value
// holder a spring animates. Written from the games' calls; not the library's code.
package a.b.a;

/**
 * Holds the value a spring animates. The games read and write the field directly.
 */
public class f {
    public float a;

    public f() {
    }

    public f(float value) {
        this.a = value;
    }

    public float a() {
        return this.a;
    }

    public void a(float value) {
        this.a = value;
    }
}
