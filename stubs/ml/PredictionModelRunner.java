// Stand-in for the analytics SDK's on-device model: a small keyword labeller over the text features.
package ml;

public final class PredictionModelRunner {
    public enum Task {
        MTML_APP_EVENT_PREDICTION
    }

    // The first rule with a keyword in the text gives the label; no match gives "other".
    private static final String[][] RULES = {
        {"purchase", "buy", "pay", "checkout", "purchase"},
        {"add_to_cart", "cart", "basket"},
        {"complete_registration", "sign up", "register"},
    };

    public static String[] predict(Task task, float[][] denseFeatures, String[] textFeatures) {
        String[] labels = new String[textFeatures.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(textFeatures[i]);
        }
        return labels;
    }

    private static String label(String text) {
        for (String[] rule : RULES) {
            for (int k = 1; k < rule.length; k++) {
                if (text.contains(rule[k])) {
                    return rule[0];
                }
            }
        }
        return "other";
    }
}
