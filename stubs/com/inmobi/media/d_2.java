// Stand-in for the ad SDK's ad: keeps the config, handler and params it was handed.
package com.inmobi.media;

import com.inmobi.commons.core.configs.AdConfig;

public class d_2 {
    public AdConfig adConfig;
    public tc_2 handler;
    public c5_2 params;
}
