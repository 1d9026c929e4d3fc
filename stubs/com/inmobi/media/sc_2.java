// Stand-in for the ad SDK's helper that hands config, handler and params to an ad.
package com.inmobi.media;

import com.inmobi.commons.core.configs.AdConfig;

public class sc_2 {
    public static void b(d_2 ad, AdConfig adConfig, tc_2 handler, c5_2 params) {
        ad.adConfig = adConfig;
        ad.handler = handler;
        ad.params = params;
    }
}
