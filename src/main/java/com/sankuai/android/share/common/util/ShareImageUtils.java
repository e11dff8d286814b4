/*
 * Turns views and bitmaps into image files and gallery entries for sharing. Views are rasterized
 * by viewToBitmap. saveJpeg and savePng write through saveBitmapToFile into app external storage.
 * saveImageToGallery then copies a temporary file into the gallery: on API 30 and up it decodes
 * the file and inserts it through MediaStore, and below that it renames the file into
 * Pictures/sharebox and broadcasts a media scan. Most failures come back as a null path or false,
 * but saveBitmapToMediaStore throws.
 */
package com.sankuai.android.share.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public final class ShareImageUtils {

    /**
     * Computed when the class loads. getPosterDirectory builds the same path itself below API 30.
     */
    private static final String DIR_SHARE_POSTER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
            + File.separator
            + "sharebox";

    private static final String IMAGE_FILE_PREFIX = "sharebox";
    private static final String PNG_SUFFIX = ".png";
    private static final String JPG_SUFFIX = ".jpg";
    /**
     * Upper bound on delete attempts for an existing destination file in saveImageToGallery.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Quality passed to Bitmap.compress in saveBitmapToFile. JPEG uses it, and PNG, being
     * lossless, ignores it.
     */
    private static final int COMPRESS_IMAGE_SIZE = 70;

    public static HashMap cache = new HashMap();

    public static int dp2px(@Nullable Context context, float dpVal) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px. A null context or null resources gives 0.
        return context != null && context.getResources() != null ? (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F) : 0;
    }

    public static void scanMediaFile(@NonNull String savedPath, Context context) {
        // A null context skips the scan silently. Otherwise the scanner is asked to index this
        // single path.
        if (context != null) {
            // <-------------------Broadcast the file------------->
            Uri uri = Uri.parse("file://" + savedPath);
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scanFileIntent);
        }
    }

    /**
     * Writes the bitmap as PNG into Pictures/sharebox through MediaStore. The row is inserted with
     * IS_PENDING 1 so it stays hidden until the write finishes, then set to 0. Throws if no
     * resolver or no row can be created. A failed write deletes the row and then throws.
     */
    public static void saveBitmapToMediaStore(Bitmap bitmap, File file, final Context context) {
        // The quality has no effect because the format below is PNG.
        final int imageQualityInPercent = 70;
        // Android Q: 保存至 Pictures 目录
        ContentResolverProxy resolver = (ContentResolverProxy) Privacy.createContentResolver(
                context,
                "pt-placeholder"
        );
        if (resolver == null) {
            throw new RuntimeException("resolver is null");
        }
        Uri uri = null;
        OutputStream imageOut = null;
        ContentValues values = new ContentValues();
        // Below API 29 the literal column name is used, because the RELATIVE_PATH constant only
        // exists from API 29. The caller shown reaches this method only on API 30 and up.
        values.put(
            Build.VERSION.SDK_INT >= 29
                ? MediaStore.Images.Media.RELATIVE_PATH
                : "relative_path",
            Environment.DIRECTORY_PICTURES + File.separator + IMAGE_FILE_PREFIX
        );
        // Only the file's name is used. MediaStore places the row under RELATIVE_PATH, not under
        // the file's own directory.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        // 保存至 Pictures 目录
        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        if (uri == null) {
            throw new RuntimeException("uri is null");
        }
        try {
            imageOut = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, imageQualityInPercent, imageOut);
            // The values are reused, so clearing them first makes the update change only
            // IS_PENDING and not the path or name.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values);
        } catch (Exception e) {
            // 写入失败时删除该条目
            resolver.delete(uri);
            throw new RuntimeException(e);
        } finally {
            if (imageOut != null) {
                try {
                    imageOut.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public static String normalizeImagePath(String target) {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        // Removes a /w.h/ segment: "a/w.h/b.png" becomes "a/b.png". Null or empty input returns an
        // empty string.
        target = target.replace("/w.h/", "/");

        return target;
    }

    public static Bitmap viewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // Measures at the exact screen width with an unbounded height, then lays the view out at
        // the origin, so its size depends on its content and not on any parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888. A 1080x1920 view takes about 4.1
        // MB instead of 8.3 MB, at a lower color depth.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Draws straight onto the new canvas. The drawing cache built above is not read for the
        // result.
        view.draw(canvas);
        return bitmap;
    }

    public static String saveBitmapToFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format) {
        // Requires a context, a bitmap and mounted external storage, and returns null otherwise.
        if (context != null && bitmap != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File imageDir = CIPStorageCenter.requestExternalFilePath(context, "homepage_share", "", StorageScope.STORAGE_ONLY);

            if (!imageDir.exists()) {
                try {
                    imageDir.mkdirs();
                } catch (Exception e) {
                    return null;
                }
            }

            String fileSuffix = null;
            // Only JPEG and PNG are mapped. Any other format returns null before a file is
            // created.
            if (Bitmap.CompressFormat.JPEG == format) {
                fileSuffix = JPG_SUFFIX;
            } else if (Bitmap.CompressFormat.PNG == format) {
                fileSuffix = PNG_SUFFIX;
            }

            if (TextUtils.isEmpty(fileSuffix)) {
                return null;
            }

            // The name is the prefix plus the current milliseconds in hex: a time of 255 gives
            // sharebox_ff.jpg. Calls within the same millisecond produce the same name.
            String fileName = String.format("%s_%s%s",
                    IMAGE_FILE_PREFIX,
                    Long.toHexString(new Date().getTime()),
                    fileSuffix
            );

            File imageFile = new File(imageDir, fileName);

            // An existing file with the same name is reused and overwritten by the stream below.
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (Exception e) {
                    return null;
                }
            }

            FileOutputStream outputStream = null;
            String imagePath = null;

            try {
                outputStream = new FileOutputStream(imageFile);
                bitmap.compress(format, COMPRESS_IMAGE_SIZE, outputStream);
                outputStream.flush();
                // The path is set only after compress and flush return without throwing. Any
                // exception leaves it null.
                imagePath = imageFile.getAbsolutePath();
            } catch (Exception e) {
                imagePath = null;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            }
            return imagePath;
        } else {
            return null;
        }
    }

    public static String getPosterDirectory(Context context) {
        // From API 30 the app-scoped path from CIPStorageCenter is used. Below that it is the
        // public Pictures/sharebox directory.
        if (Build.VERSION.SDK_INT >= 30) {
            return CIPStorageCenter.requestExternalFilePath(
                context,
                "share",
                "sharebox",
                StorageScope.BOTH
            ).getPath();
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                + File.separator
                + "sharebox";
        }
    }

    public static boolean saveImageToGallery(Context context, String tmpFilePath) {
        boolean result = false;
        // The destination name follows the same prefix-plus-hex-milliseconds pattern, always with
        // .png.
        String fileName = String.format("%s_%s%s",
                IMAGE_FILE_PREFIX,
                Long.toHexString(System.currentTimeMillis()),
                PNG_SUFFIX
        );
        String posterDir = getPosterDirectory(context);
        // A null directory path throws NullPointerException here, outside the try, so it reaches
        // the caller.
        Objects.requireNonNull(posterDir);
        File imageDir = new File(posterDir);
        if (!imageDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            imageDir.mkdirs();
        }
        File destFile = new File(imageDir, fileName);
        boolean deleteFailed = false;
        int deleteRetry = 0;

        // An existing file with the same name is deleted in at most three attempts. If all three
        // fail, the copy is skipped and false is returned.
        if (destFile.exists()) {
            while (!destFile.delete()) {
                deleteRetry++;
                if (deleteRetry >= MAX_RETRY_COUNT) {
                    deleteFailed = true;
                    break;
                }
            }
        }

        if (!deleteFailed) {
            File tmpFile = new File(tmpFilePath);
            // A missing temporary file also returns false.
            if (tmpFile.exists()) {
                try {
                    //兼容Android11分区存储
                    if (Build.VERSION.SDK_INT >= 30) {
                        // On API 30 and up the temporary file is decoded and written into
                        // MediaStore. No file is created at destFile; only its name is used, and
                        // the temporary file is left in place.
                        Bitmap bitmap = BitmapFactory.decodeFile(tmpFilePath);
                        saveBitmapToMediaStore(bitmap, destFile, context);
                        result = true;
                    } else {
                        // Below API 30 the temporary file is moved, so after a successful rename
                        // it no longer exists at its old path. The scan is requested even if the
                        // rename fails.
                        result = tmpFile.renameTo(destFile);
                        // 通知系统更新相册
                        scanMediaFile(destFile.getAbsolutePath(), context);
                    }
                } catch (Exception t) {
                    // Any exception, including the RuntimeException from saveBitmapToMediaStore,
                    // becomes false.
                    result = false;
                }
            }
        }

        return result;
    }

    public static String saveJpeg(Context context, Bitmap bitmap) {
        // Returns the absolute path of the new file, or null under any of the failures handled in
        // saveBitmapToFile.
        return saveBitmapToFile(context, bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static String savePng(Context context, Bitmap bitmap) {
        return saveBitmapToFile(context, bitmap, Bitmap.CompressFormat.PNG);
    }
}
