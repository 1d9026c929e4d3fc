// Stand-in for the Google ads native ad: its response info (here the response id) and the paid-event
// listener set on it.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public interface OnPaidEventListener {
        void onPaidEvent(long valueMicros);
    }

    private final String responseInfo;
    private OnPaidEventListener onPaidEventListener;

    public NativeAd(String responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getResponseInfo() {
        return responseInfo;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }
}
