// Stand-in for Sentry's screenshot event logger: writes its messages to the Android log.
package logging;

import android.util.Log;

import io.sentry.o0_2;

public class ScreenshotLogger {
    public void log(o0_2 level, String message, Throwable throwable) {
        Log.println(level.priority, "ScreenshotLogger", message + '\n' + Log.getStackTraceString(throwable));
    }
}
