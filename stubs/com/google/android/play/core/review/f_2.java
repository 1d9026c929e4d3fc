// Stand-in for Play's review service connection, made from the app's context.
package com.google.android.play.core.review;

import android.content.Context;

public class f_2 {
    public final Context context;

    public f_2(Context context) {
        this.context = context;
    }
}
