/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): its Base64 text decoder. */
package com.ztuni.impl;

import android.util.Base64;

public final class TextDecoder {
    private TextDecoder() {}

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
