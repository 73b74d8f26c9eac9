package sdk.core.ad.event.provider;

/**
 * An ads controller that knows the device's SAD uuid and attribution id.
 */
public interface SadProvider {
    /**
     * This interface fixes no format and no nullness for either value.
     */
    String getUUID();

    String getAttributionId();
}
