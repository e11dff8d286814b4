/** Stand-in for the maker's old tunnel handshake: the app identity sent when a tunnel turns secure. */
package com.dianping.nvnetwork.tnold.secure;

public final class SecureAppInfo {
    public int appId;
    public String appVersion;
    public String unionId;
}
