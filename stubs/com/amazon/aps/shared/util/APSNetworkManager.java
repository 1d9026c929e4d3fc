// Stand-in for the ad SDK's network manager: keeps the texts of the last call handed to it.
package com.amazon.aps.shared.util;

public class APSNetworkManager {
    public String[] texts;

    public static void a(APSNetworkManager manager, String first, String second, String third) {
        manager.texts = new String[] {first, second, third};
    }
}
