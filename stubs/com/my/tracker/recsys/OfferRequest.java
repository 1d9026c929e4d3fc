// Stand-in for the tracker's offer request: keeps the listener, offers and text its completion is handed.
package com.my.tracker.recsys;

import java.util.List;

public class OfferRequest {
    public OnCompleteListener listener;
    public List<?> offers;
    public String text;

    public static void b(OnCompleteListener listener, OfferRequest request, List<?> offers, String text) {
        request.listener = listener;
        request.offers = offers;
        request.text = text;
    }

    public interface OnCompleteListener {
    }
}
