// Stand-in for ExoPlayer's BinarySearchSeeker; SeekTimestampConverter turns a time into its seek target.
package com.google.android.exoplayer2.extractor;

public class BinarySearchSeeker {
    public interface SeekTimestampConverter {
        long timeUsToTargetTime(long timeUs);
    }
}
