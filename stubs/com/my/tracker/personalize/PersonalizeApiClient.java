// Stand-in for the tracker's personalize client: keeps what each completion call hands it.
package com.my.tracker.personalize;

public class PersonalizeApiClient {
    public OnCompleteListener listener;
    public PersonalizeRequest request;
    public String text;
    public PersonalizeResponse response;

    public static void b(PersonalizeApiClient client, OnCompleteListener listener, PersonalizeRequest request,
            String text) {
        client.listener = listener;
        client.request = request;
        client.text = text;
    }

    public static void c(PersonalizeApiClient client, OnCompleteListener listener, PersonalizeRequest request,
            PersonalizeResponse response) {
        client.listener = listener;
        client.request = request;
        client.response = response;
    }

    public interface OnCompleteListener {
    }
}
