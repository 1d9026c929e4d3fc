/*
 * Offers to rate the app. Choosing to rate builds the review manager and asks for a review flow,
 * whose completion is handed to DispatchingAdapter. handleFeedback takes the resulting
 * FeedbackEvent and either launches the in-app review or falls back to the store listing,
 * finishing the dialog either way. "Later" closes without storing anything.
 */
package com.zennedor.org.dlg;

import android.app.Activity;
import android.os.Bundle;

import com.badovpn.app.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.c_2;
import com.google.android.play.core.review.f_2;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;

import app.dispatch.DispatchingAdapter;
import feedback.FeedbackEvent;

public class RateDialog extends Activity {

    /**
     * Public so the completion path can reach it. It is set only by the rate click, so on the
     * success path handleFeedback needs that click to have happened first.
     */
    public c_2 manager;
    public ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btnRate).setOnClickListener(v -> {
            // Once the user chose to rate, the prompt does not come back.
            AppConfig.putBoolean(AppKeys.rateStatus, false);
            manager = new c_2(new f_2(getApplicationContext()));
            manager.requestReviewFlow().addOnCompleteListener(new DispatchingAdapter(this));
        });
        findViewById(R.id.btnLater).setOnClickListener(v -> finish());
    }

    /**
     * The review request's answer: with review info the in-app review is launched, otherwise the
     * store listing opens.
     */
    public static void handleFeedback(RateDialog dialog, FeedbackEvent event) {
        // A failed request and a launch that throws both end in the same store fallback below.
        if (event.isSuccessful()) {
            dialog.reviewInfo = (ReviewInfo) event.getResult();
            try {
                // Finishing waits for the review flow to complete, and the return skips the store
                // fallback.
                dialog.manager.launchReviewFlow(dialog, dialog.reviewInfo).addOnCompleteListener(task -> dialog.finish());
                return;
            } catch (Exception e) {
                AppConfig.showLog("review flow failed " + e.getMessage());
            }
        }
        UpdateDialog.openStore(dialog);
        dialog.finish();
    }
}
