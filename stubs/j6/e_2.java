// Stand-in for the Play task type: a(listener) adds a completion listener, b() is the exception,
// c() the result and d() whether it succeeded.
package j6;

import feedback.FeedbackListener;

public interface e_2 {
    e_2 a(FeedbackListener listener);

    Exception b();

    Object c();

    boolean d();
}
