// Stand-in for the ad SDK's loader: keeps the context, key and listener it is handed.
package com.inmobi.media;

import android.content.Context;

public class m6_2 {
    public Context context;
    public String key;
    public e6_2 listener;

    public static void a(m6_2 loader, Context context, String key, e6_2 listener) {
        loader.context = context;
        loader.key = key;
        loader.listener = listener;
    }
}
