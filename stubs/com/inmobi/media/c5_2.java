// Stand-in for the ad SDK's ad params.
package com.inmobi.media;

public class c5_2 {
}
