// Stand-in for the ad SDK's loader listener.
package com.inmobi.media;

public class e6_2 {
}
