/** Stand-in for the maker's old tunnel engine: a tunnel that encrypts; SecureCallback is the owner it asks for its app identity. A stand-in: no tunnel engine here. */
package com.dianping.nvnetwork.tnold;

public final class SecureTunnel {
    private SecureTunnel() {}

    public interface SecureCallback {
    }
}
