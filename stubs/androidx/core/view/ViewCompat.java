// Stand-in for androidx's ViewCompat: hands a content payload to a view's receive-content handling.
package androidx.core.view;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

import contentinfo.ContentPayload;

public final class ViewCompat {
    private ViewCompat() {
    }

    /** Returns what the view left over, or null when it took all of it. */
    public static ContentPayload performReceiveContent(View view, ContentPayload payload) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContentInfo remaining = view.performReceiveContent(payload.platform);
            return remaining == null ? null : new ContentPayload(remaining);
        }
        // Below API 31 there is no receive-content listener here, so nothing is taken.
        return payload;
    }
}
