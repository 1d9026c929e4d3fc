// Stand-in for the tracker's request.
package com.my.tracker.obfuscated;

public class w0_2 {
}
