/** Stand-in for the maker's passport codec of the stored recommend-user list: Base64 of the UTF-8 JSON text. */
package com.meituan.passport.plugins;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class UserListCodec {
    public String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return encoded;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
