// Stand-in for the Mintegral SDK's reward info (an ad service, not rebuilt): whether a closed ad
// earned its reward.
package com.mbridge.msdk.out;

public class RewardInfo {
    public final boolean completed;

    public RewardInfo(boolean completed) {
        this.completed = completed;
    }
}
