/*
 * Result holder passed to RecognizeCallback, carrying the captured image, the recognition payload,
 * a type, a status code and a message. @Keep stops code shrinking from removing or renaming it,
 * and toString() prints all five fields for logging.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class RecognizeResult {

    public Bitmap image;

    public Object recResult;

    public int type;

    /**
     * ResultReporter treats 0 as success. Other codes set in this code include -1, 1009, 101, 204,
     * 1199 and HTTP status codes.
     */
    public int code;

    public String message;

    @Override
    public String toString() {
        return "RecognizeResult{" +
                "image=" + image +
                ", recResult=" + recResult +
                ", type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
