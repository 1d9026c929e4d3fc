// Stand-in for the Appodeal banner params: a leaderboard is needed when the screen is at least 728dp wide.
package com.appodeal.ads.unified;

import android.content.Context;

public class UnifiedBannerParams {
    public boolean needLeaderBoard(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 728;
    }
}
