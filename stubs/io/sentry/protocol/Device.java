// Stand-in for Sentry's device context: memory size `o`, free memory `p`, storage size `s` and free
// storage `t`, in bytes.
package io.sentry.protocol;

public class Device {
    public Long o;
    public Long p;
    public Long s;
    public Long t;
}
