// Stand-in for Sentry's debug image.
package io.sentry.protocol;

public class DebugImage {
    public String type;
    public String uuid;
}
