// Stand-in for a completed Play review task. Its listeners are told on the main looper.
package feedback;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

/**
 * Returns its result from getResult even on failure, whereas Play's Task then throws.
 */
public class FeedbackEvent implements Task {
    private final Object result;
    private final Exception exception;

    public FeedbackEvent(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public Task addOnCompleteListener(FeedbackListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFeedback(this));
        return this;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }
}
