/** Stand-in for the maker's QR scanner album loader: reads an image from a content Uri into a Bitmap. */
package com.meituan.android.edfu.mbar.view.aralbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

import java.io.InputStream;

public final class a {
    private a() {}

    /** The image at uri, or null when it can't be read. */
    public static Bitmap a(PrivacyContentResolver resolver, String uri) throws Exception {
        if (resolver == null || uri == null) {
            return null;
        }
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }
}
