// Stand-in for Sentry's event contexts; b() is the device context.
package io.sentry.protocol;

public class Contexts {
    public Device device;

    public Device b() {
        return device;
    }
}
