// Stand-in for the ad SDK's request handler.
package com.yandex.mobile.ads.impl;

public class qp1 {
}
