package spinner;

import android.util.Property;

/**
 * Animation property exposing a SpinnerDrawable's sweepAngle to ObjectAnimator: get reads the
 * field, set stores the Float and invalidates the drawable so it redraws.
 */
public class ArcProperty extends Property {
    @Override
    public Object get(final Object object) {
        return ((SpinnerDrawable) object).sweepAngle;
    }

    @Override
    public void set(final Object object, final Object value) {
        final SpinnerDrawable spinnerDrawable = (SpinnerDrawable) object;
        spinnerDrawable.sweepAngle = (Float) value;
        spinnerDrawable.invalidateSelf();
    }

    public ArcProperty(final SpinnerDrawable spinnerDrawable, final Class type, final String name) {
        super(type, name);
    }
}
