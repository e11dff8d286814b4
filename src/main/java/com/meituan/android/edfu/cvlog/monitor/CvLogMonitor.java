/*
 * Samples camera frames into a small ring of reusable RawImage buffers, encodes them to JPEG and
 * uploads them through CvLogService with session, project and group ids. saveImage copies a frame
 * into the next free slot, marks the slot busy and hands encoding and upload to a Jarvis executor
 * thread, which marks the slot free again after subscribing to the upload. encodeImage shrinks
 * frames wider than imageWidth by a whole-number factor and handles two formats. toArgbPixels
 * turns packed three-byte pixels into ARGB ints for the second format. The tuning fields are
 * defaults that ConfigObserver can overwrite, and saveService must be set before any upload
 * happens.
 */
package com.meituan.android.edfu.cvlog.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.meituan.android.edfu.cvlog.netservice.CvLogService;
import com.meituan.android.edfu.cvlog.netservice.bean.ConfigResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.StreamUtils;

import java.io.ByteArrayOutputStream;

import rx.Observer;
import rx.Subscription;

public final class CvLogMonitor {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * monitor.
     */
    public static volatile CvLogMonitor instance = null;
    public ConfigResult.Config config;
    public Context context;
    public boolean configReady;
    public long lastSaveTime;
    /**
     * UuidListener reads this to build sessionId, so it must be set before the UUID arrives.
     */
    public long startTime;
    /**
     * Defaults to 5000 ms. ConfigObserver can replace it with 1 to 20 seconds.
     */
    public int timeoutMs = 5000;
    public final String tag = CvLogMonitor.class.getSimpleName();
    public boolean uploadEnabled = false;
    public int intervalMs = 2000;
    /**
     * JPEG quality for the final encode in both encodeImage paths.
     */
    public int imageQuality = 85;
    /**
     * Frames wider than this are downscaled before upload.
     */
    public int imageWidth = 300;
    public int maxFrame = 5;
    /**
     * Ring of three frame buffers. A slot's readyToUse flag says whether it can take a new frame,
     * and the array doubles as the lock for choosing a slot.
     */
    public RawImage[] images;
    /**
     * Index of the slot handed out last. The next acquire tries the slot after it.
     */
    public int imageIndex = 0;
    public int frameCount = 0;
    public CvLogService saveService;
    public Subscription subscription;
    /**
     * Set by UuidListener to the uuid and startTime joined by an underscore.
     */
    public String sessionId = "";
    public String projectId = "";
    public String groupId = "";

    /**
     * The context is used only by the call that creates the instance. Later calls ignore their
     * argument.
     */
    public static CvLogMonitor getInstance(Context context2) {
        if (instance == null) {
            synchronized (CvLogMonitor.class) {
                if (instance == null) {
                    instance = new CvLogMonitor(context2);
                }
            }
        }
        return instance;
    }

    public CvLogMonitor(Context context2) {
        this.context = context2;
        this.images = new RawImage[3];
        for (int i = 0; i < this.images.length; i++) {
            this.images[i] = new RawImage();
        }
        this.imageIndex = 0;
    }

    public final RawImage acquireImageSlot(byte[] data, int width, int height, int stride, int fmt, int orientation, boolean mirror) {
        RawImage rawImage;
        RawImage rawImage2 = null;
        // Only the slot after the last one used is tried. For example, with imageIndex 2 it checks
        // slot 0 ((2+1)%3), and if that slot is busy the frame is dropped rather than placed in
        // another slot.
        int idx = (this.imageIndex + 1) % this.images.length;
        // Checking and advancing the index happen under the lock. The copy below runs outside it,
        // and readyToUse is what keeps two callers from sharing a slot.
        synchronized (this.images) {
            if (this.images[idx].readyToUse) {
                rawImage = this.images[idx];
                rawImage.mTimeStamp = System.currentTimeMillis();
                this.imageIndex = idx;
            } else {
                rawImage = null;
            }
        }
        if (rawImage != null) {
            if (rawImage.imageWidth() > 0) {
                // A slot holding a frame of different dimensions gets destroyData before it is
                // reused.
                if (rawImage.imageHeight() > 0 && (rawImage.imageWidth() != width || rawImage.imageHeight() != height)) {
                    rawImage.destroyData();
                }
            }
            // With null data the slot is still claimed, because the index has already advanced,
            // yet null is returned.
            if (data != null) {
                rawImage.m_nOrientation = orientation;
                try {
                    if (rawImage.m_jDataObj == null) {
                        // The buffer is sized to the first frame copied into it. If a later copy
                        // throws, the exception is caught and null is returned.
                        rawImage.m_jDataObj = new byte[data.length];
                    }
                    System.arraycopy(data, 0, rawImage.m_jDataObj, 0, data.length);
                    rawImage.m_nImgWidth = width;
                    rawImage.m_nStride = stride;
                    rawImage.m_nImgHeight = height;
                    rawImage.m_imageFormat = fmt;
                    rawImage.m_nOrientation = orientation;
                    rawImage.mMirror = mirror;
                    rawImage2 = rawImage;
                } catch (Throwable th) {
                }
            }
        }
        return rawImage2;
    }

    public final void saveImage(RawImage image, Object meta) {
        RawImage rawImage;
        // A null image still produces an upload with empty content and the meta. A non-null image
        // that finds no free slot is dropped without notice.
        if (image != null) {
            rawImage = acquireImageSlot(image.m_jDataObj, image.m_nImgWidth, image.m_nImgHeight, image.m_nStride, image.m_imageFormat, image.m_nOrientation, image.mMirror);
            if (rawImage == null) {
                return;
            }
            // Marks the slot busy so acquireImageSlot skips it until the background task frees it.
            rawImage.readyToUse = false;
        } else {
            rawImage = null;
        }
        final RawImage target = rawImage;
        // Meta is serialized with Gson on the caller's thread, and null meta becomes an empty
        // string.
        final String metaJson = meta != null ? new GsonBuilder().create().toJson(meta) : "";
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                String tag = CvLogMonitor.this.tag;
                ImageSaveRequest imageSaveRequest = new ImageSaveRequest();
                imageSaveRequest.setProject_id(CvLogMonitor.this.projectId);
                imageSaveRequest.setGroup_id(CvLogMonitor.this.groupId);
                imageSaveRequest.setMeta(metaJson);
                imageSaveRequest.setSession_id(CvLogMonitor.this.sessionId);
                if (target != null) {
                    byte[] encoded = CvLogMonitor.encodeImage(CvLogMonitor.this, target.m_jDataObj, target.m_imageFormat, target.m_nImgWidth, target.m_nImgHeight);
                    // Flag 2 is Base64.NO_WRAP, so the content has no line breaks. A null encode
                    // result becomes empty content.
                    imageSaveRequest.setContent(encoded != null ? Base64.encodeToString(encoded, 2) : "");
                } else {
                    imageSaveRequest.setContent("");
                }
                if (CvLogMonitor.this.saveService == null) {
                    return;
                }
                // Upload results are read only for their message, and errors are ignored.
                CvLogMonitor.this.saveService.uploadImage(imageSaveRequest).subscribe(new Observer<ImageResult>() {
                    @Override // rx.Observer
                    public void onNext(ImageResult imageResult) {
                        String tag = CvLogMonitor.this.tag;
                        imageResult.getMessage();
                    }

                    @Override // rx.Observer
                    public void onError(Throwable throwable) {
                    }

                    @Override // rx.Observer
                    public void onCompleted() {
                    }
                });
                // The slot is freed once subscribe has returned.
                if (target != null) {
                    target.readyToUse = true;
                }
            }
        });
    }

    public static byte[] encodeImage(CvLogMonitor monitor, byte[] imageData, int imageFormat, int imageWidth2, int imageHeight) {
        // ratio stays 1 for frames no wider than imageWidth. Otherwise it is the rounded-up
        // quotient: a width of 1280 with imageWidth 300 gives 4 plus 1 for the remainder of 80, so
        // 5.
        int ratio = 1;
        if (imageWidth2 > monitor.imageWidth) {
            int w = monitor.imageWidth;
            int r = imageWidth2 / w;
            // round the downscale factor up
            int extra = imageWidth2 % w != 0 ? 1 : 0;
            ratio = r + extra;
        }
        // 17 is ImageFormat.NV21, so format 1 data must be laid out that way.
        if (imageFormat == 1) {
            int quality = monitor.imageQuality;
            ByteArrayOutputStream byteArrayOutputStream = null;
            byte[] result = null;
            try {
                YuvImage yuv = new YuvImage(imageData, 17, imageWidth2, imageHeight, null);
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] result2 = null;
                try {
                    // With no downscale, the frame is compressed once at the configured quality.
                    if (ratio == 1) {
                        yuv.compressToJpeg(new Rect(0, 0, imageWidth2, imageHeight), quality, byteArrayOutputStream);
                        result2 = byteArrayOutputStream.toByteArray();
                        result = result2;
                    } else if (ratio > 1) {
                        yuv.compressToJpeg(new Rect(0, 0, imageWidth2, imageHeight), 100, byteArrayOutputStream);
                        byte[] jpegData = byteArrayOutputStream.toByteArray();
                        Bitmap inputBmp = null;
                        if (jpegData.length != 0) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = ratio;
                                inputBmp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                            } catch (Exception e) {
                            }
                        }
                        try {
                            ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
                            if (inputBmp != null) {
                                inputBmp.compress(Bitmap.CompressFormat.JPEG, quality, resultStream);
                            }
                            // If the decode failed, the stream stays empty and an empty array is
                            // returned, not null.
                            result = resultStream.toByteArray();
                        } catch (Exception e2) {
                        }
                        if (inputBmp != null && !inputBmp.isRecycled()) {
                            inputBmp.recycle();
                        }
                    }
                } catch (Throwable th) {
                    // On failure the result is whatever the direct-compress path had produced,
                    // which is null on the downscale path.
                    result = result2;
                }
            } catch (Throwable th2) {
            }
            StreamUtils.closeQuietly(byteArrayOutputStream);
            return result;
        } else if (imageFormat == 3) {
            int quality2 = monitor.imageQuality;
            // The ARGB array must hold at least width times height entries. This call sits outside
            // the try, so a failure here reaches the caller.
            Bitmap bitmap = Bitmap.createBitmap(toArgbPixels(imageData), imageWidth2, imageHeight, Bitmap.Config.ARGB_8888);
            byte[] result3 = null;
            try {
                if (ratio > 1) {
                    Matrix matrix = new Matrix();
                    // Scales by exactly 1/ratio with filtering. For example, ratio 5 gives 0.2, so
                    // 1280 wide becomes 256, unlike the power-of-two rounding in the format 1
                    // path.
                    float scale = 1.0f / ratio;
                    matrix.setScale(scale, scale);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality2, byteArrayOutputStream3);
                result3 = byteArrayOutputStream3.toByteArray();
                StreamUtils.closeQuietly(byteArrayOutputStream3);
                bitmap.recycle();
                return result3;
            } catch (Throwable th3) {
                // On failure this returns null, or the bytes if compression had already finished.
                return result3;
            }
        } else {
            // Any other format returns null, which saveImage sends as empty content.
            return null;
        }
    }

    // Packs three bytes per pixel into opaque ARGB ints; a trailing partial pixel becomes opaque black.
    private static int[] toArgbPixels(byte[] bytes) {
        // Empty input returns null instead of an empty array.
        if (bytes.length == 0) {
            return null;
        }
        int altLength = bytes.length;
        boolean diff = false;
        if (altLength % 3 != 0) {
            diff = true;
        }
        // Worked through for 7 bytes: two whole pixels and one partial give 3 ints. The loop fills
        // entries 0 and 1 from bytes 0 to 5, and entry 2 is set to black, so byte 6 is ignored.
        int currentResult = bytes.length / 3;
        if (diff) {
            currentResult++;
        }
        int[] result = new int[currentResult];
        int limit = currentResult - 1;
        if (diff) {
            for (int i = 0; i < limit; i++) {
                int m = i * 3;
                // -16777216 is 0xFF000000, full alpha. The first byte of each triple becomes red,
                // the second green and the third blue.
                result[i] = -16777216 | (ByteUtils.toUnsignedByte(bytes[m]) << 16) | (ByteUtils.toUnsignedByte(bytes[m + 1]) << 8) | ByteUtils.toUnsignedByte(bytes[m + 2]);
            }
            result[limit] = -16777216;
        } else {
            for (int i2 = 0; i2 < currentResult; i2++) {
                int m2 = i2 * 3;
                result[i2] = -16777216 | (ByteUtils.toUnsignedByte(bytes[m2]) << 16) | (ByteUtils.toUnsignedByte(bytes[m2 + 1]) << 8) | ByteUtils.toUnsignedByte(bytes[m2 + 2]);
            }
        }
        return result;
    }
}
