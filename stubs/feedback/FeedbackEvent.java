// Stand-in for a completed Play review task. Its listeners are told on the main looper.
package feedback;

import android.os.Handler;
import android.os.Looper;

import j6.e_2;

public class FeedbackEvent implements e_2 {
    private final Object result;
    private final Exception exception;

    public FeedbackEvent(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public e_2 a(FeedbackListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFeedback(this));
        return this;
    }

    @Override
    public Exception b() {
        return exception;
    }

    @Override
    public Object c() {
        return result;
    }

    @Override
    public boolean d() {
        return exception == null;
    }
}
