/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package ad.event;

public abstract class AdBase {
}
