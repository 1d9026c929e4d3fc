// Stand-in for ExoPlayer's CacheWriter; its ProgressListener hears how far caching got.
package com.google.android.exoplayer2.upstream.cache;

public class CacheWriter {
    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }
}
