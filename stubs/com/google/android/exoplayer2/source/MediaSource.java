// Stand-in for the media player's media source; only its period id type is named.
package com.google.android.exoplayer2.source;

public interface MediaSource {
    final class MediaPeriodId {
    }
}
