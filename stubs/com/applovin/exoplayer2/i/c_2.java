// Stand-in for a bundled player subtitle decoder: a(...) takes back an output buffer.
package com.applovin.exoplayer2.i;

public class c_2 {
    public k_2 releasedBuffer;

    public static void a(c_2 decoder, k_2 buffer) {
        decoder.releasedBuffer = buffer;
    }
}
