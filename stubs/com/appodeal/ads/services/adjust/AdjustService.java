// Stand-in for Appodeal's Adjust service: a(...) keeps the attribution; a_6 is released once it is in.
package com.appodeal.ads.services.adjust;

import com.adjust.sdk.AdjustAttribution;

import java.util.concurrent.CountDownLatch;

public class AdjustService {
    public final Awaiter a_6 = new Awaiter();
    public AdjustAttribution attribution;

    public void a(AdjustAttribution attribution) {
        this.attribution = attribution;
    }

    public static final class Awaiter {
        public final CountDownLatch latch = new CountDownLatch(1);

        public void releaseAwaiter() {
            latch.countDown();
        }
    }
}
