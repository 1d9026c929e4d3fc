// Stand-in for ExoPlayer's RequirementsWatcher; its Listener hears which requirements are not met.
package com.google.android.exoplayer2.scheduler;

public class RequirementsWatcher {
    public interface Listener {
        void onRequirementsStateChanged(RequirementsWatcher watcher, int notMetRequirements);
    }
}
