/*
 * Declares no methods; callers cast listeners to OaidCallback to deliver results.
 */
package device.identifier.provider;

public interface OaidListener {
}
