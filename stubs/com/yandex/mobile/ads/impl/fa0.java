// Stand-in for the ad SDK's loader: keeps the request, handler and params it is handed.
package com.yandex.mobile.ads.impl;

public class fa0 {
    public vp1 request;
    public qp1 handler;
    public q2_2 params;

    public static void b(fa0 loader, vp1 request, qp1 handler, q2_2 params) {
        loader.request = request;
        loader.handler = handler;
        loader.params = params;
    }
}
