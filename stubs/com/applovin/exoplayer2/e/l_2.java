// Stand-in for the bundled player's extractors factory.
package com.applovin.exoplayer2.e;

public class l_2 {
}
