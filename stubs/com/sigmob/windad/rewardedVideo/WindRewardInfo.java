/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
