package com.zennedor.org.mdl;

/**
 * One server of the config: the splash list fills only the name and the link, the app list all
 * four fields.
 */
public class ConfigSplashItems {
    private String countryName;
    private String countryCode;
    private String countryIp;
    private String configContent;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryIp() {
        return countryIp;
    }

    public String getConfigContent() {
        return configContent;
    }
}
