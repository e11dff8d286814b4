/*
 * Result bean for image-info requests. It carries the path, size, type, width, height, bitmap byte
 * count and orientation. The _mt field holds an optional ExtraInfo with EXIF metadata.
 * convertByFile opens an ExifInterface on the file's absolute path and hands it to
 * convertByExifInterface, which fills camera, GPS and date fields.
 */
package com.meituan.msi.api.image;

import android.media.ExifInterface;

import androidx.annotation.Keep;

import com.meituan.msi.annotations.MsiSupport;

import java.io.File;
import java.io.IOException;

@MsiSupport
@Keep
public class ImageInfoApiResponse {

    @MsiSupport
    @Keep
    public static class ExtraInfo {
        /**
         * Boxed Float types let missing coordinates stay null instead of 0.
         */
        public Float latitude;
        public Float longitude;
        public String camera;

        public String latitudeRef;
        public String longitudeRef;

        public String dateTimeOriginal;
        public String datetime;

        /**
         * This returns null when there is no EXIF reader. useMap decides whether GPS coordinates
         * are copied; the reference and date tags are copied either way.
         */
        public static ExtraInfo convertByExifInterface(ExifInterface exifInterface, boolean useMap) {
            if (exifInterface == null) {
                return null;
            }

            ExtraInfo extraInfo = new ExtraInfo();
            if (useMap) {
                float[] f = new float[2];
                // getLatLong writes latitude to f[0] and longitude to f[1], and returns false when
                // the GPS tags are absent, which leaves both fields null.
                boolean hasLatLon = exifInterface.getLatLong(f);
                if (hasLatLon) {
                    extraInfo.latitude = f[0];
                    extraInfo.longitude = f[1];
                }
            }

            // Make and model are joined with ";". A missing tag becomes the text "null", so a make
            // "X" with no model gives "X;null".
            extraInfo.camera = exifInterface.getAttribute(ExifInterface.TAG_MAKE) + ";" + exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            extraInfo.latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            extraInfo.longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            extraInfo.dateTimeOriginal = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            extraInfo.datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            return extraInfo;
        }

        public static ExtraInfo convertByFile(File file, boolean useMap) {
            ExifInterface exifInterface = null;
            try {
                // If opening the file throws IOException, the reader stays null, so the caller
                // gets null instead of an exception.
                exifInterface = new ExifInterface(file.getAbsolutePath());
            } catch (IOException e) {
            }
            return convertByExifInterface(exifInterface, useMap);
        }

    }

    public String path;
    public long size;
    public String type;
    public int width;
    public int height;
    public long bitmapByteCount;
    public String orientation;

    public ExtraInfo _mt;
}
