// Stand-in for the ad SDK's loader: keeps the item or items, extras and context it is handed.
package com.my.target;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class x9_2 {
    public v9_2 item;
    public List<?> items;
    public Map<?, ?> extras;
    public Context context;

    public static void a(x9_2 loader, v9_2 item, Map<?, ?> extras, Context context) {
        loader.item = item;
        loader.extras = extras;
        loader.context = context;
    }

    public static void c(x9_2 loader, List<?> items, Map<?, ?> extras, Context context) {
        loader.items = items;
        loader.extras = extras;
        loader.context = context;
    }
}
