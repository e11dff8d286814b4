/** Stand-in for the maker's JS bridge file helpers: an image load request for a page's image path (a URL or a local file); null when the path is empty. */
package com.meituan.msi.util.file;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msi.bean.MsiContext;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public final class ImageRequests {
    private ImageRequests() {
    }

    public static RequestCreator createRequest(Context context, String path, MsiContext msiContext) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Picasso picasso = Picasso.with(context);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return picasso.load(path);
        }
        return picasso.load(new File(path.startsWith("file://") ? path.substring(7) : path));
    }
}
