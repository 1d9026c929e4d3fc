// Stand-in for the media player's source event listener; its dispatcher keeps what it was handed.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
    class EventDispatcher {
        public MediaSourceEventListener listener;
        public MediaSource.MediaPeriodId mediaPeriodId;
        public MediaLoadData mediaLoadData;

        public static void a(EventDispatcher dispatcher, MediaSourceEventListener listener,
                MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            dispatcher.listener = listener;
            dispatcher.mediaPeriodId = mediaPeriodId;
            dispatcher.mediaLoadData = mediaLoadData;
        }
    }
}
