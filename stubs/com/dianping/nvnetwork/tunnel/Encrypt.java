/** Stand-in for the maker's tunnel encryption: the secure-handshake state a packet carries. */
package com.dianping.nvnetwork.tunnel;

public final class Encrypt {
    private Encrypt() {
    }

    /** The key material and handshake step of a secure packet; empty until the handshake fills it. */
    public static final class SecureProtocolData {
        public int step;
        public byte[] key;
    }
}
