/*
 * Mirrors the config JSON for Gson, which fills these private fields by name through reflection,
 * so field names must match the JSON keys unless @SerializedName says otherwise. Data carries the
 * ad network ids, the splash flag, the ad priority, the update number, the two server lists and
 * the per-network switches, with AdNetwork and Ads as its nested parts. A missing key leaves an
 * object field null, and a boolean or int field false or 0. The classes expose only getters;
 * AppConfig, SDKUtils and AdsDialog read them.
 */
package com.zennedor.org.mdl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The config API's answer, {"status":200,"data":{…},"message":""}, as parsed by Gson.
 */
public class AppModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appodealId;
        private String dtId;
        private String admobId;
        private boolean splash;
        /**
         * SDKUtils.isAppodealPriority compares this to "appodeal"; any other value, or null, means
         * Appodeal does not come first.
         */
        private String priority;
        /**
         * The version code on offer. AppConfig.needUpdate compares it with AppConfig.versionCode,
         * and a missing key gives 0, which never prompts.
         */
        private int update;
        private List<ConfigSplashItems> configsSplash;
        private List<ConfigSplashItems> configsApp;
        private AdNetwork appodeal;
        private AdNetwork dt;
        private Ads ads;

        public String getAppodealId() {
            return appodealId;
        }

        public String getDtId() {
            return dtId;
        }

        public String getAdmobId() {
            return admobId;
        }

        public boolean isSplash() {
            return splash;
        }

        public String getPriority() {
            return priority;
        }

        public int getUpdate() {
            return update;
        }

        public List<ConfigSplashItems> getConfigsSplash() {
            return configsSplash;
        }

        public List<ConfigSplashItems> getConfigsApp() {
            return configsApp;
        }

        public AdNetwork getAppodeal() {
            return appodeal;
        }

        public AdNetwork getDt() {
            return dt;
        }

        public Ads getAds() {
            return ads;
        }
    }

    /**
     * An ad network's master switch and its switch for each ad slot.
     */
    public static class AdNetwork {
        private boolean status;
        private boolean bc;
        private boolean ac;
        private boolean banner;
        /**
         * The JSON key is native, a Java keyword, so the field needs a different name.
         */
        @SerializedName("native")
        private boolean nativeAd;
        private boolean rewarded;

        public boolean getStatus() {
            return status;
        }

        public boolean isBc() {
            return bc;
        }

        public boolean isAc() {
            return ac;
        }

        public boolean isBanner() {
            return banner;
        }

        public boolean isNativeAd() {
            return nativeAd;
        }

        public boolean isRewarded() {
            return rewarded;
        }
    }

    /**
     * The house ad that AdsDialog shows.
     */
    public static class Ads {
        private boolean status;
        private String title;
        private String description;
        private String link;

        public boolean isStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }
    }
}
