// Stand-in for the ad SDK's request params.
package com.yandex.mobile.ads.impl;

public class q2_2 {
}
