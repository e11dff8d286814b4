/** Stand-in for the maker's QR scanner SDK: decodes one preview frame (its Y plane) with zxing and hands a found code to the callback. */
package com.meituan.android.edfu.mbar.camera.decode.impl;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.mbar.util.c_2;
import com.meituan.android.edfu.mbar.util.j;

public class DecodeTask implements Runnable {
    public final byte[] data;
    public final int width;
    public final int height;
    public final RawImage image;
    public final c_2.c_3 callback;

    public DecodeTask(byte[] data, int width, int height, RawImage image, c_2.c_3 callback) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.image = image;
        this.callback = callback;
    }

    @Override
    public void run() {
        String text;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return;
        }
        if (callback != null) {
            callback.a(new j(text));
        }
    }
}
