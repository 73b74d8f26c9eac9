package lib.base.common.sdk.oaid.impl;

import androidx.annotation.NonNull;

/**
 * Receives the OAID that OaidHelper found.
 */
public interface OaidCallback {
    /**
     * OaidHelper never passes null here; an absent id arrives as an empty string.
     */
    void OnIdsAvalid(@NonNull String oaid);
}
