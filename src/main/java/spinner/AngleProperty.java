/*
 * Animation property exposing a SpinnerDrawable's startAngle to ObjectAnimator: get reads the
 * field, set stores the Float and invalidates the drawable so it redraws.
 */
package spinner;

import android.util.Property;

public class AngleProperty extends Property {
    @Override
    public Object get(final Object object) {
        return ((SpinnerDrawable) object).startAngle;
    }

    @Override
    public void set(final Object object, final Object value) {
        final SpinnerDrawable spinnerDrawable = (SpinnerDrawable) object;
        spinnerDrawable.startAngle = (Float) value;
        spinnerDrawable.invalidateSelf();
    }

    public AngleProperty(final SpinnerDrawable spinnerDrawable, final Class type, final String name) {
        super(type, name);
    }
}
