// Stand-in for androidx's InputConnectionCompat.OnCommitContentListener: content committed by an IME.
package inputmethod;

import android.os.Bundle;

public interface CommitContentListener {
    boolean onReceiveContent(ContentInfoHolder contentInfo, int flags, Bundle opts);
}
