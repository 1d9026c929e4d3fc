// Stand-in for the bundled player's binary search seeker; d_2 turns a time into its seek target.
package com.applovin.exoplayer2.e;

public class a_2 {
    public interface d_2 {
        long timeUsToTargetTime(long timeUs);
    }
}
