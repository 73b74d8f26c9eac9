/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

public interface BDAdvanceFloatIconListener extends BDAdvanceBaseAppNative.AdEvents {
}
