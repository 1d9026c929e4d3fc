// Stand-in for Sentry's exception values on an event: each entry has a type `e` and a stack trace `g`
// whose frames `c` carry a module `e` and a package `k`.
package io.sentry.protocol;

import java.util.ArrayList;
import java.util.List;

public class ExceptionList {
    public final List<Entry> values = new ArrayList<>();

    public static class Entry {
        public String e;
        public StackTrace g;
    }

    public static class StackTrace {
        public List<Frame> c;
    }

    public static class Frame {
        public String e;
        public String k;
    }
}
