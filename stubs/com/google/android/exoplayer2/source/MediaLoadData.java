// Stand-in for the media player's description of loaded media.
package com.google.android.exoplayer2.source;

public class MediaLoadData {
}
