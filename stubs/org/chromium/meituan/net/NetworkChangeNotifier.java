/** Stand-in for the maker's Cronet fork (a native network stack, not served; its library is not present here): the network change notifier; it is only made by the native stack, so there is no instance here. */
package org.chromium.meituan.net;

public class NetworkChangeNotifier {
    private static NetworkChangeNotifier instance;

    public static NetworkChangeNotifier getInstance() {
        return instance;
    }

    public int getCurrentConnectionType() {
        return 0;
    }
}
