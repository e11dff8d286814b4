/*
 * Gets an image file's extension from the MIME type found by decoding only the file's header.
 */
package com.meituan.msi.util;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ImageUtils {
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static String getImageExtension(@NonNull String filePath) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Bounds-only decoding fills outMimeType without allocating pixel memory.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    String mimeType = options.outMimeType;
    // A missing, unreadable or non-image file leaves the MIME type empty and falls back to jpeg;
    // for example, image/png becomes png.
    if (TextUtils.isEmpty(mimeType)) {
      return "jpeg";
    }
    return mimeType.replace("image/", "");
  }
}
