/** Stand-in for the maker's passport content provider addresses: the URI of one shared passport value (4: the masked phone number) under an app's authority. */
package com.meituan.passport;

import android.net.Uri;

public final class PassportContentProvider {
    private PassportContentProvider() {
    }

    public static Uri getUri(String authority, int code) {
        return Uri.parse("content://" + authority + ".passport.provider/" + code);
    }
}
