// Stand-in for a bundled player extractor: a(timeUs) gives its seek target for a time.
package com.applovin.exoplayer2.e;

public interface p_2 {
    long a(long timeUs);
}
