// Stand-in for the crash report hint: its optional data carries the throwable being reported.
package crashreport;

public class Hint {
    public Data data;

    public static class Data {
        public final Throwable throwable;

        public Data(Throwable throwable) {
            this.throwable = throwable;
        }
    }
}
