// Stand-in for the Appodeal SDK's device data, read from Build, the locale, the ActivityManager and the
// data partition.
package com.appodeal.ads.modules.common.internal.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceData {
    public String getOsBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getBrandName() {
        return Build.BRAND;
    }

    public String getModelName() {
        return Build.MODEL;
    }

    public String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public boolean isDeviceRooted() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public boolean isDeviceEmulator() {
        return Build.FINGERPRINT.startsWith("generic");
    }

    public String getDeviceName(Context context) {
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    public long getAppRamSize(Context context) {
        return memoryInfo(context).totalMem;
    }

    public long getTotalFreeRam(Context context) {
        return memoryInfo(context).availMem;
    }

    public boolean getLowRamMemoryStatus(Context context) {
        return memoryInfo(context).lowMemory;
    }

    public long getStorageSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public long getStorageFree() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        context.getSystemService(ActivityManager.class).getMemoryInfo(info);
        return info;
    }
}
