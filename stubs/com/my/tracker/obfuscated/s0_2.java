// Stand-in for the tracker's state.
package com.my.tracker.obfuscated;

public class s0_2 {
}
