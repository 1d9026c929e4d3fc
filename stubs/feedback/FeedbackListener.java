// Stand-in for the Play task's completion listener.
package feedback;

public interface FeedbackListener {
    void onFeedback(FeedbackEvent event);
}
