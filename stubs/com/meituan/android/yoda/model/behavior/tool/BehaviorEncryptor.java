/**
 * Stand-in for the maker's risk-verification SDK: seals the behaviour token for the verification
 * server. The SDK's key is not in this build (nor is the server), so the text is only Base64-encoded.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class BehaviorEncryptor {
    private BehaviorEncryptor() {
    }

    public static String encrypt(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
