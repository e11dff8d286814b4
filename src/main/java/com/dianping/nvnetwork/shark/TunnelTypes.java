/*
 * Maps the integer tunnel use type to a display label and a tunnel name, with 1, 2 and 3 known. An
 * unknown value gives the label "null", but getTypeName throws a NullPointerException for it.
 */
package com.dianping.nvnetwork.shark;

public final class TunnelTypes {
    public static String getTypeLabel(int i) {
        if (i == 1) {
            return "QUIC";
        }
        if (i == 2) {
            return "TCP_OLD";
        }
        if (i == 3) {
            return "TCP_VIP";
        }
        return "null";
    }

    public static String getTypeName(int i) {
        if (i == 1) {
            return "quic";
        }
        if (i == 2) {
            return "shark";
        }
        if (i != 3) {
            throw null;
        }
        return "shark_vip";
    }
}
