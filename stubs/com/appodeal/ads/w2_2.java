// Stand-in for the ad SDK's ad unit.
package com.appodeal.ads;

public class w2_2 {
}
