// Stand-in for androidx's InputContentInfoCompat: IME content whose impl wraps the platform
// InputContentInfo.
package inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public class ContentInfoHolder {
    public final Impl impl;

    public ContentInfoHolder(Impl impl) {
        this.impl = impl;
    }

    /**
     * Lacks releasePermission, unlike the impl inside InputContentInfoCompat, which can also
     * release the permission.
     */
    public static class Impl {
        private final InputContentInfo info;

        public Impl(InputContentInfo info) {
            this.info = info;
        }

        public Uri getContentUri() {
            return info.getContentUri();
        }

        public ClipDescription getDescription() {
            return info.getDescription();
        }

        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        public Object getInputContentInfo() {
            return info;
        }

        public void requestPermission() {
            info.requestPermission();
        }
    }
}
