/*
 * Turns a local image path into a downscaled JPEG in the uploader's temp directory and returns the
 * new path, or null on any failure. A first decode lets ImageSizeListener record the width and
 * height. A scale is then chosen from those and the uploader's source value. A second decode
 * applies that scale through TargetSizeDecodeListener, and BitmapSaver writes the bitmap to the
 * temp file.
 */
package com.fenrevik.aiyum.feature.media;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import com.fenrevik.aiyum.foundation.fileutil.FileUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.io.File;
import java.util.Objects;
import java.util.function.Function;

public final class CompressImageFunction implements Function {
    public final ImageUploader uploader;

    public CompressImageFunction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final Object apply(Object path) {
        ImageUploader uploader = this.uploader;
        String filePath = (String) path;
        Objects.requireNonNull(uploader);
        LogHelper.log("ImageUploader", "compressing file: " + filePath);
        File tempDir = FileUtil.getTempDir(uploader.context);
        String tempFileName = FileUtil.createTempFileName("");
        File outputFile = new File(tempDir, tempFileName);
        String compressedPath = outputFile.getAbsolutePath();
        // The uploader's source field serves as the target length in pixels for the shorter side.
        int targetEdge = uploader.source;

        boolean compressed = false;
        try {
            ImageDecoder.Source imageSource = ImageDecoder.createSource(new File(filePath));
            int[] size = new int[2];

            // [0] = width, [1] = height
            ImageDecoder.decodeDrawable(imageSource, new ImageSizeListener(size));
            int width = size[0];
            int height = size[1];
            float scale;
            // Scaling happens only when both sides exceed the target, and the larger ratio brings
            // the shorter side down to the target. Example: 4000x2000 with target 1000 gives
            // ratios 0.25 and 0.5, so the scale is 0.5 and the output is 2000x1000.
            if (width > targetEdge && height > targetEdge) {
                float widthRatio = (float) targetEdge / (float) width;
                float heightRatio = (float) targetEdge / (float) height;
                scale = Math.max(widthRatio, heightRatio);
            } else {
                scale = 1.0F;
            }
            Bitmap bitmap = ImageDecoder.decodeBitmap(imageSource, new TargetSizeDecodeListener(scale, width, height));
            compressed = BitmapSaver.saveJpeg(bitmap, compressedPath);
        } catch (Exception ignored) {
        }

        String result;
        if (compressed) {
            LogHelper.log("ImageUploader", "compressed file: " + filePath + " to " + compressedPath);
            result = compressedPath;
        } else {
            Log.d("ImageUploader", "compressing file failed: " + filePath);
            result = null;
        }
        return result;
    }
}
