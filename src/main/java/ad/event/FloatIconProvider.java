/*
 * Empty marker interface; it declares no methods.
 */
package ad.event;

public interface FloatIconProvider {
}
