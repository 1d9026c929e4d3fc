// Stand-in for the ad SDK's ad config.
package com.inmobi.commons.core.configs;

public class AdConfig {
}
