// Stand-in for the analytics SDK's predicted-event logger: knows its screen and records logged events.
package prediction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PredictionEventLogger {
    public static final List<String> loggedEvents = new CopyOnWriteArrayList<>();
    public final String screenName;

    public PredictionEventLogger(String screenName) {
        this.screenName = screenName;
    }

    public static void logPredictedEvent(String event, String buttonText, float[] denseFeatures) {
        loggedEvents.add(event);
    }
}
