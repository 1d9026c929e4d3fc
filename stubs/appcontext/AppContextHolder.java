// Stand-in for the analytics SDK's holder of the application context and the app's display name.
package appcontext;

import android.content.Context;

public final class AppContextHolder {
    private static Context applicationContext;
    // Null means callers use the application's label.
    public static String appName;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
