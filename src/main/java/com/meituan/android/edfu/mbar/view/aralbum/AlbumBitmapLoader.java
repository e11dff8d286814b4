/*
 * Turns an album image URI into a Bitmap that is downsampled to around 500 px per side and rotated
 * upright. The EXIF orientation is read from a second stream opened on the same URI. The decode
 * helper probes the size first, then rewinds or reopens its stream before the real decode.
 */
package com.meituan.android.edfu.mbar.view.aralbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.StorageContactsCalendarPermission;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 静态工具类
 * 功能：加载相册图片，按采样率压缩并按 EXIF 方向旋转
 */
public final class AlbumBitmapLoader {

    /**
     * Returns null on any failure, such as a bad URI, an undecodable image or an I/O error,
     * because every Throwable is caught.
     */
    public static Bitmap loadRotatedBitmap(StorageContactsCalendarPermission storage, String uriStr) {
        try {
            final Uri contentUri = Uri.parse(uriStr);
            Bitmap bitmap = decodeSampledBitmap(storage, contentUri);
            int rotateDegree = 0;
            // A fresh stream is needed because decodeSampledBitmap has already closed the one it
            // read.
            InputStream localInputStream = ((ContentResolverProxy) storage).openInputStream(contentUri);
            if (localInputStream != null) {
                ExifInterface newExif = new ExifInterface(localInputStream);
                localInputStream.close();
                // Only EXIF values 3, 6 and 8 rotate, by 180, 90 and 270 degrees; any other value
                // or a missing tag leaves 0.
                switch (newExif.getAttributeInt("Orientation", 0)) {
                    case 3:
                        rotateDegree = 180;
                        break;
                    case 6:
                        rotateDegree = 90;
                        break;
                    case 8:
                        rotateDegree = 270;
                        break;
                }
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            Bitmap rotateBitmap = null;
            try {
                // If the bitmap is null this throws, and the outer catch returns null; an
                // OutOfMemoryError only falls back to the unrotated bitmap.
                rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
            }

            if (rotateBitmap == null) {
                rotateBitmap = bitmap;
            }
            // createBitmap may return the source itself, and the fallback makes them equal, so the
            // returned bitmap is never recycled.
            if (bitmap != rotateBitmap)
                bitmap.recycle();
            return rotateBitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 把从相册中获取到的原始图片按采样率解码为较小的 Bitmap：
     * 主要流程：
     * 1.设置BitmapFactory.Options对象inJustDecodeBounds属性为true，调用BitmapFactory.decodeStream(...)方法读取尺寸；
     * 2.调用InputStream.reset方法回到流的开头
     * 3.如果调用reset方法异常，那么就关闭InputStream，再次将InputStream指向Uri对应的文件
     * 4.按计算出的采样率解码图片
     */
    public static Bitmap decodeSampledBitmap(StorageContactsCalendarPermission storage, Uri uri) throws IOException {
        // reserved size
        int reqHeight = 500;
        int reqWidth = 500;

        InputStream bi = new BufferedInputStream(((ContentResolverProxy) storage).openInputStream(uri));
        // The mark limit is what the stream reports as available; if the bounds pass reads past
        // it, reset throws and the catch reopens the URI.
        bi.mark(bi.available());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 让BitmapFactory不分配内存，可以用于图片大小的解析，不会读取像素数据
        BitmapFactory.decodeStream(bi, null, options);

        try {
            bi.reset();
        } catch (Throwable e) {
            bi.close();
            bi = new BufferedInputStream(((ContentResolverProxy) storage).openInputStream(uri));
        }

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Example: for 2000x1500 the halves are 1000x750; with size 1 both exceed 500, so it
        // doubles to 2, then 500 is not above 500 and the loop stops, giving 1000x750.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        // 参数options.inSampleSize。它表示原图边长与采样后缩略图边长的倍数
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // Decoding restarts from the rewound or reopened stream, and the result may be null if the
        // data is not an image.
        Bitmap result = BitmapFactory.decodeStream(bi, null, options);
        bi.close();
        return result;
    }

}
