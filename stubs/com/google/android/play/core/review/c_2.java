// Stand-in for Play's review manager. There is no store here: a request always gives a
// ReviewInfo, and a launched flow completes at once without showing anything.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import feedback.FeedbackEvent;

public class c_2 implements ReviewManager {
    public final f_2 service;

    public c_2(f_2 service) {
        this.service = service;
    }

    @Override
    public Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            throw new IllegalArgumentException("reviewInfo is null");
        }
        return new FeedbackEvent(null, null);
    }

    @Override
    public Task requestReviewFlow() {
        return new FeedbackEvent(new ReviewInfo(), null);
    }
}
