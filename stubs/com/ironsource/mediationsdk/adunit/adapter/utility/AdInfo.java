// Stand-in for the mediation SDK's ad info.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
