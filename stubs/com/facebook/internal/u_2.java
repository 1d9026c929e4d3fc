// Stand-in for the analytics SDK's initialization check; here the SDK counts as initialized.
package com.facebook.internal;

public final class u_2 {
    public static void d() {
    }
}
