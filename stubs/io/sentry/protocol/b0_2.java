// Stand-in for Sentry's exception wrapper: a throwable carrying the original throwable `d`.
package io.sentry.protocol;

public class b0_2 extends RuntimeException {
    public final Throwable d;

    public b0_2(Throwable d) {
        super(d);
        this.d = d;
    }
}
