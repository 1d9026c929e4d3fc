// Stand-in for the Appodeal SDK's application data: SDK and session values, and the app's package values
// read from the Context.
package com.appodeal.ads.modules.common.internal.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationData {
    public String sdkVersion;
    public String sdkKey;
    public String frameworkName;
    public String frameworkVersion;
    public String pluginVersion;
    public boolean isAppodealInitialized;
    public boolean isAppodealInitializing;
    public long segmentId;
    public String lastResumedActivityName;
    public String sessionUuid;
    public long uptime;
    public long uptimeMono;

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public String getTargetSdkVersion(Context context) {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    public String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.getLongVersionCode();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
