/*
 * Lets a FloatIconProvider be supplied to an implementing object.
 */
package ad.event;

public interface FloatIconAware {
    void setFloatIconProvider(FloatIconProvider provider);
}
