// Stand-in for the ad SDK's loaded item.
package com.my.target;

public class v9_2 {
}
