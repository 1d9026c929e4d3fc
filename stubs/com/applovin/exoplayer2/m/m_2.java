// Stand-in for the bundled player's video frame release helper: a(...) keeps the new default
// display; b_2.a_2 hears of display changes.
package com.applovin.exoplayer2.m;

import android.view.Display;

public class m_2 {
    public Display display;

    public static void a(m_2 helper, Display display) {
        helper.display = display;
    }

    public interface b_2 {
        interface a_2 {
            void onDefaultDisplayChanged(Display display);
        }
    }
}
