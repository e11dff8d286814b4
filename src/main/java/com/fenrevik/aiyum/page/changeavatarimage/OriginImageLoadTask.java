package com.fenrevik.aiyum.page.changeavatarimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.fileutil.FileUtil;
import com.meituan.android.yoda.fragment.face.ViewTaskRunnable;

import java.io.File;

/**
 * Decodes the picked image ("extra_origin_image") off the main thread, then hands it to the crop
 * view on the main thread. A missing or undecodable file leaves the crop view empty.
 */
public final class OriginImageLoadTask implements Runnable {
    /** Longest side kept after decoding; larger images are sampled down by powers of two. */
    static final int MAX_SIDE = 2048;

    private final CropImageActivity activity;

    public OriginImageLoadTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String path = activity.getIntent().getStringExtra("extra_origin_image");
        if (path == null) {
            return;
        }
        // The album hands over content URIs: decode a local copy of the image, as the uploader does.
        File local = FileUtil.resolveUriToFile(activity, Uri.parse(path));
        if (local == null) {
            return;
        }
        path = local.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // For example, a 6000-pixel side samples by 4 to 1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return;
        }
        ThreadUtil.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.bitmap = decoded;
            // Sets the image on the crop view, sizes the crop square and centres the image.
            new ViewTaskRunnable(activity, 2).run();
        });
    }
}
