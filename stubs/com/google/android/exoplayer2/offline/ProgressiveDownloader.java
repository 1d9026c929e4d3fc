// Stand-in for ExoPlayer's ProgressiveDownloader: a(...) keeps the last progress it was told.
package com.google.android.exoplayer2.offline;

public class ProgressiveDownloader {
    public long requestLength;
    public long bytesCached;
    public long newBytesCached;

    public static void a(ProgressiveDownloader downloader, long requestLength, long bytesCached, long newBytesCached) {
        downloader.requestLength = requestLength;
        downloader.bytesCached = bytesCached;
        downloader.newBytesCached = newBytesCached;
    }
}
