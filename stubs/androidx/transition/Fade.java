// Stand-in for the support library's Fade: the platform fade.
package androidx.transition;

public class Fade extends Transition {
    public Fade() {
        super(new android.transition.Fade());
    }
}
