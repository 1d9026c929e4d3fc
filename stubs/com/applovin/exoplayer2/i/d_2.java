// Stand-in for a bundled player subtitle decoder: a(...) takes back an output buffer.
package com.applovin.exoplayer2.i;

public class d_2 {
    public k_2 releasedBuffer;

    public void a(k_2 buffer) {
        releasedBuffer = buffer;
    }
}
