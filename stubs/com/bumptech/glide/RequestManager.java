// Stand-in for the image loading library's request manager: starts a request for a resource.
package com.bumptech.glide;

public class RequestManager {
    RequestManager() {
    }

    public RequestBuilder load(int resourceId) {
        return new RequestBuilder(resourceId);
    }
}
