// Stand-in for the Amazon ads SDK's AdRegistration.
package com.amazon.device.ads;

public class AdRegistration {
}
