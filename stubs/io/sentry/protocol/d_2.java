// Stand-in for Sentry's debug meta: its image list `d`, set by a(images).
package io.sentry.protocol;

import java.util.List;

public class d_2 {
    public List<DebugImage> d;

    public void a(List<DebugImage> images) {
        d = images;
    }
}
