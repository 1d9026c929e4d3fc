// Stand-in for the tracker's helper that hands items, url and context to its callback b_2.
package com.my.tracker.obfuscated;

import android.content.Context;

import java.util.List;

public class m0_2 {
    public static void b(List<?> items, String url, b_2 callback, Context context) {
        callback.items = items;
        callback.url = url;
        callback.context = context;
    }

    public static class b_2 {
        public List<?> items;
        public String url;
        public Context context;
    }
}
