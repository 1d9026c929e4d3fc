// Stand-in for the crash report screenshot metadata.
package crashreport;

public class ScreenshotMeta {
}
