/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

public interface BDAppNativeOnClickListener {
    /** The ad's page asks the app for a video: 1 load it, 2 play it. */
    void onClick(int actionType, String id);

    void onActivityClosed();
}
