// Stand-in for the APS SDK's async helper: its task and completion interfaces, and e(task), which
// runs a task and gives its result.
package com.amazon.aps.shared.util;

import java.util.function.Supplier;

public final class ApsAsyncUtil {
    private ApsAsyncUtil() {
    }

    public static Object e(Object task) {
        return ((Supplier<?>) task).get();
    }

    public interface ApsReturnRunnable {
        Object run();
    }

    public interface ApsExecutionListener {
        void onExecutionCompleted(ApsResult result, Object value);
    }
}
