// Stand-in for the APS SDK's result of an async call.
package com.amazon.aps.shared.util;

public class ApsResult {
}
