// Stand-in for the Play task type: a completion listener, the exception, the result and whether it
// succeeded.
package com.google.android.play.core.tasks;

import feedback.FeedbackListener;

public interface Task {
    Task addOnCompleteListener(FeedbackListener listener);

    Exception getException();

    Object getResult();

    boolean isSuccessful();
}
