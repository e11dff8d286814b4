/*
 * Returns a fixed scheme string and a fixed host string as defaults.
 */
package com.meituan.msi.defaultcontext;

public class DefaultConfig {
    public String getScheme() {
        return "exampleapp";
    }

    public String getHost() {
        return "www.host.example";
    }
}
