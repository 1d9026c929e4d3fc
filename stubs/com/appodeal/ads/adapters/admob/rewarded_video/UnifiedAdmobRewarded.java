// Stand-in for Appodeal's AdMob rewarded adapter: j(...) tells the callback the reward was earned.
package com.appodeal.ads.adapters.admob.rewarded_video;

import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class UnifiedAdmobRewarded {
    private UnifiedAdmobRewarded() {
    }

    public static void j(UnifiedRewardedCallback callback, RewardItem rewardItem) {
        callback.onAdFinished();
    }
}
