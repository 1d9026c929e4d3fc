// Stand-in for the support library's ContextCompat: a is the permission check, d_2.a the color lookup.
package z;

import android.content.Context;

public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static class d_2 {
        public static int a(Context context, int colorRes) {
            return context.getColor(colorRes);
        }
    }
}
