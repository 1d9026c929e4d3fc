// Stand-in for Play's ReviewManager: b() requests a review flow, a(activity, info) launches it.
package com.google.android.play.core.review;

import android.app.Activity;

import j6.e_2;

public interface a_2 {
    e_2 a(Activity activity, ReviewInfo reviewInfo);

    e_2 b();
}
