// Stand-in for the ad SDK's image loader: keeps the url, target and future holder of the last request.
package com.yandex.mobile.ads.impl;

import android.widget.ImageView;

import java.util.concurrent.Future;

import imageloading.ImageRequestCallback;
import kotlin.jvm.internal.Ref;

public class zs {
    public Ref.ObjectRef<Future<?>> futureRef;
    public String url;
    public ImageView imageView;
    public ImageRequestCallback callback;

    public static void e(Ref.ObjectRef<Future<?>> futureRef, zs loader, String url, ImageView imageView) {
        loader.futureRef = futureRef;
        loader.url = url;
        loader.imageView = imageView;
    }

    public static void f(Ref.ObjectRef<Future<?>> futureRef, zs loader, String url, ImageRequestCallback callback) {
        loader.futureRef = futureRef;
        loader.url = url;
        loader.callback = callback;
    }
}
