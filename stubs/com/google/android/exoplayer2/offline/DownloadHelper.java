// Stand-in for ExoPlayer's DownloadHelper: e(...) gives the same DRM manager for every media item.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DownloadHelper {
    private DownloadHelper() {
    }

    public static DrmSessionManager e(DrmSessionManager drmSessionManager, MediaItem mediaItem) {
        return drmSessionManager;
    }
}
