// Stand-in for the mediation SDK's banner params: a is the context, c the line item with its ad unit id.
package org.bidon.applovin;

import android.content.Context;

public class b_2 {
    public final Context a;
    public final LineItem c;

    public b_2(Context context, String adUnitId) {
        this.a = context;
        this.c = new LineItem(adUnitId);
    }

    public static class LineItem {
        public final String adUnitId;

        public LineItem(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }
}
