// Stand-in for an image loader's request callback.
package imageloading;

public interface ImageRequestCallback {
}
