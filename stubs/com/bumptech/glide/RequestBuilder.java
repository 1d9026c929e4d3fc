// Stand-in for the image loading library's request: into sets the image (the placeholder when the
// resource is 0).
package com.bumptech.glide;

import android.widget.ImageView;

public class RequestBuilder {
    private final int resourceId;
    private int placeholderId;

    RequestBuilder(int resourceId) {
        this.resourceId = resourceId;
    }

    public RequestBuilder placeholder(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public void into(ImageView view) {
        view.setImageResource(resourceId != 0 ? resourceId : placeholderId);
    }
}
