// Stand-in for the ad SDK's request.
package com.yandex.mobile.ads.impl;

public class vp1 {
}
