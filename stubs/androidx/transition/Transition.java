// Stand-in for the support library's Transition: wraps the platform transition it configures.
package androidx.transition;

import android.view.View;

public abstract class Transition {
    final android.transition.Transition platform;

    Transition(android.transition.Transition platform) {
        this.platform = platform;
    }

    public Transition setDuration(long duration) {
        platform.setDuration(duration);
        return this;
    }

    public Transition addTarget(View target) {
        platform.addTarget(target);
        return this;
    }
}
