/*
 * Background task that normalises a picked photo before cropping. It reads the image at the host's
 * uri fully into memory, takes the Exif orientation and size, decodes a sampled-down bitmap, and
 * rotates it when Exif asks for 90, 180 or 270 degrees. A rotated image is written back over the
 * same uri as PNG. On the main thread it then asks the handler to crop that uri, clears the shared
 * photoUri and dismisses the progress dialog. The host must be an
 * UploadPortraitJSHandler.DecodeHost, because both phases cast it.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageDecodeTask extends AsyncTask<Object, Object, Object> {
    /**
     * Null makes both doInBackground and onPostExecute do nothing.
     */
    public Host target;

    public ImageDecodeTask(Host host) {
        target = host;
    }


    public interface Host {
    }

    /**
     * 读取图片并按 600 像素采样，需要旋转时按 Exif 方向旋转后写回原文件
     */
    @Override
    public final Object doInBackground(Object... params) {
        if (target != null) {
            Uri uri = ((UploadPortraitJSHandler.DecodeHost) target).uri;
            if (uri != null && UploadPortraitJSHandler.isFileExist(uri)) {
                ContentResolverProxy resolver = null;
                InputStream inputStream = null;
                Bitmap bitmap = null;
                try {
                    // Declared outside the try so the same resolver can open the output stream for
                    // the write-back below.
                    resolver = (ContentResolverProxy) Privacy.createContentResolver(AppContextHolder.context, "com.meituan.passport:library");
                    inputStream = resolver.openInputStream(uri);

                    // The whole file is copied into memory because it is read twice: once for Exif
                    // and once for decoding. A read error ends the task without writing anything
                    // back.
                    ByteArrayOutputStream bufferedInputStream = new ByteArrayOutputStream();
                    InputStream in2 = null;
                    try {
                        in2 = new BufferedInputStream(inputStream);
                        byte[] buf = new byte[8 * 1024];
                        int len;
                        // Copies in 8 KB chunks until end of stream; the buffered input is closed
                        // in finally even when the read throws.
                        while ((len = in2.read(buf)) != -1) {
                            bufferedInputStream.write(buf, 0, len);
                        }
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        Utils.closeQuietly(in2);
                    }
                    byte[] bytes = bufferedInputStream.toByteArray();
                    InputStream imageIns = new ByteArrayInputStream(bytes);
                    ExifInterface exifInterface = new ExifInterface(imageIns);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int targetWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    int targetHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        // Example: a 4000x3000 photo with normal orientation gives min(6, 5) = 5,
                        // which BitmapFactory rounds down to a power of two, 4; min is symmetric,
                        // so swapping the arguments gives the same value.
                        options.inSampleSize = Math.min(targetHeight / 600, targetWidth / 600);
                    } else {
                        options.inSampleSize = Math.min(targetWidth / 600, targetHeight / 600);
                    }
                    // Images smaller than 600 on a side, or with no Exif size (0), give 0 here,
                    // and 0 is clamped to 1, which decodes at full size.
                    options.inSampleSize = Math.max(options.inSampleSize, 1);
                    // Rewinds the in-memory stream to its start so the decoder sees the bytes the
                    // Exif reader already consumed.
                    imageIns.reset();
                    Bitmap decoded = BitmapFactory.decodeStream(imageIns, null, options);
                    // Only these three orientations set bitmap; any other value leaves it null, so
                    // nothing is written back.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = ImageRotator.rotate(decoded, 90f);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = ImageRotator.rotate(decoded, 180f);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = ImageRotator.rotate(decoded, 270f);
                            break;
                    }
                    // The decoded bitmap is released here; only the rotated one is kept for
                    // writing.
                    if (decoded != null) {
                        decoded.recycle();
                    }
                } catch (Throwable t) {
                    PluginPreloader.preloadPlugins();
                } finally {
                    Utils.closeQuietly(inputStream);
                }
                // Overwrites the original content with PNG; PNG is lossless, so the quality value
                // has no effect.
                if (bitmap != null) {
                    OutputStream out = null;
                    try {
                        out = resolver.openOutputStream(uri);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        bitmap.recycle();
                    } catch (Exception e) {
                        PluginPreloader.preloadPlugins();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignore) {
                                PluginPreloader.preloadPlugins();
                            }
                        }
                    }
                }
            }
        }
        // The result carries nothing; onPostExecute reads everything it needs from the host.
        return null;
    }

    /**
     * 处理异步加载结果
     */
    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (target != null) {
            UploadPortraitJSHandler.DecodeHost taker = (UploadPortraitJSHandler.DecodeHost) target;
            // Cropping starts only while the activity is alive; otherwise photoUri and the dialog
            // are left as they are.
            if (!taker.activity.isFinishing()) {
                taker.handler.cropImage(taker.uri);
                UploadPortraitJSHandler.photoUri = null;
                // 关闭加载对话框
                Dialog progressDialog = taker.handler.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the field makes any later dismissal by the handler skip an already
                    // closed dialog.
                    taker.handler.progressDialog = null;
                }
            }
        }
    }

    @Override
    public final void onCancelled() {
        // Cancellation performs no cleanup, so the progress dialog is not dismissed here.
        super.onCancelled();

    }

}
