// Stand-in for the ad SDK's ad handler.
package com.inmobi.media;

public class tc_2 {
}
