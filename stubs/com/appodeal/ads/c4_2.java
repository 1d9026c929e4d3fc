// Stand-in for the ad SDK's ad type controller; a_6 is the loader it hands ad unit and request to.
package com.appodeal.ads;

public class c4_2 {
    public final Loader a_6 = new Loader();

    public static class Loader {
        public w2_2 adUnit;
        public p1_2 adRequest;

        public void g(w2_2 adUnit, p1_2 adRequest) {
            this.adUnit = adUnit;
            this.adRequest = adRequest;
        }
    }
}
