// Stand-in for the SDK's activity listener holder: its listener hears an activity being created.
package com.applovin.impl.sdk.utils;

import android.app.Activity;

public class ListenerHolder {
    public interface Listener {
        void onActivityCreated(Activity activity);
    }
}
