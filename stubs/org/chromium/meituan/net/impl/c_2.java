/** Stand-in for the maker's Cronet fork (a native network stack, not served; its library is not present here): the info of a request the native side finished. */
package org.chromium.meituan.net.impl;

public abstract class c_2 {
    public abstract String getUrl();
}
