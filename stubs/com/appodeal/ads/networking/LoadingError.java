// Stand-in for the Appodeal SDK's ad loading error.
package com.appodeal.ads.networking;

public enum LoadingError {
    InternalError
}
