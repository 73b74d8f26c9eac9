/*
 * Declares a single-method mapping from one AdController to another.
 */
package ad.core;

public interface AdMapper {
    AdController map(AdController from);
}
