// Stand-in for the bundled player's decoder output buffer; a_2 is its owner, which takes it back.
package com.applovin.exoplayer2.c;

public class i_2 {
    public interface a_2 {
        void releaseOutputBuffer(i_2 buffer);
    }
}
