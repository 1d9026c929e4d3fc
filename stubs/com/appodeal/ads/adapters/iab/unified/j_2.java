// Stand-in for a class of Appodeal's IAB adapter.
package com.appodeal.ads.adapters.iab.unified;

public class j_2 {
}
