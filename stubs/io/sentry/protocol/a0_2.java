// Stand-in for Sentry's app context; `e` is the app identifier.
package io.sentry.protocol;

public class a0_2 {
    public String e;
}
