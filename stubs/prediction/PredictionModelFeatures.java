// Stand-in for the analytics SDK's feature builder for event prediction.
package prediction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public final class PredictionModelFeatures {
    // Returns null when the view data does not describe a view (no class name).
    public static float[] getDenseFeatures(JSONObject viewData, String appName) {
        String className = viewData.optString("classname", null);
        if (className == null) {
            return null;
        }
        String text = viewData.optString("text").toLowerCase(Locale.ROOT);
        JSONArray children = viewData.optJSONArray("childviews");
        return new float[] {
            className.endsWith("Button") ? 1f : 0f,
            text.length(),
            children == null ? 0f : children.length(),
            !appName.isEmpty() && text.contains(appName) ? 1f : 0f,
        };
    }

    public static String getTextFeature(String buttonText, String screenName, String appName) {
        return (screenName + " | " + buttonText + " | " + appName).toLowerCase(Locale.ROOT);
    }
}
