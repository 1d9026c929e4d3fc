// Stand-in for the analytics SDK's store of predicted events, keyed by view path id.
package prediction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PredictionStore {
    public static final Map<String, String> predictions = new ConcurrentHashMap<>();

    public static void savePrediction(String pathId, String event) {
        predictions.put(pathId, event);
    }
}
