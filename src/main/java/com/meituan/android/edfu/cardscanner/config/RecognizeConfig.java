/*
 * Holds one scan request's settings. Callers fill the public fields of RecognizeConfigBuilder,
 * whose defaults cover auto capture, timeout, image quality and pixel cap, and pass the builder to
 * the constructor. clone produces a field-by-field copy; the fields are primitives and immutable
 * Strings, so the copy and the original can be changed independently.
 */
package com.meituan.android.edfu.cardscanner.config;

import com.meituan.android.edfu.utils.Logger;

public final class RecognizeConfig implements Cloneable {
    private static final String TAG = "RecognizeConfig";
    public int pageType;
    /** The kind of card to scan (licence, identity card side, signboard...). */
    public int cardType;
    /** How the card is detected (0 to 3). */
    public int detectMode;
    /** The detection capability asked for. */
    public int capability;
    /** Scanning mode of the camera page. */
    public int scanMode;
    /** Key of the mask view factory to use; no factory gives the default mask. */
    public int maskViewType;
    /** 1 recognizes on the server after the mask is removed. */
    public int recognizeMode;

    public int albumMode;
    public String factoryName;

    public boolean needsCrop;

    public boolean enableAutoCapture;
    public long timeoutMillis;
    public int maxWidth;
    public int pageModel;
    public String reportKey;
    public int cropWidth;
    public String cacheDir;
    public int quality;
    public int maxPixels;
    public boolean testEnv;

    /**
     * Copies each builder field one to one. The builder has no scanMode, maskViewType or
     * recognizeMode, so those stay 0 unless assigned on the instance afterwards.
     */
    public RecognizeConfig(RecognizeConfigBuilder builder) {
        this.pageType = builder.pageType;
        this.cardType = builder.cardType;
        this.detectMode = builder.detectMode;
        this.capability = builder.capability;
        this.albumMode = builder.albumMode;
        this.factoryName = builder.factoryName;
        this.needsCrop = builder.needsCrop;
        this.enableAutoCapture = builder.enableAutoCapture;
        this.timeoutMillis = builder.timeoutMillis;
        this.maxWidth = builder.maxWidth;
        this.pageModel = builder.pageModel;
        this.reportKey = builder.reportKey;
        this.cropWidth = builder.cropWidth;
        this.cacheDir = builder.cacheDir;
        this.quality = builder.quality;
        this.maxPixels = builder.maxPixels;
        this.testEnv = builder.testEnv;
    }


    /**
     * Has no setters or build method: fields are written directly and the builder is then handed
     * to the RecognizeConfig constructor.
     */
    public static final class RecognizeConfigBuilder {
        public int pageType;

        public int cardType;

        public int detectMode;

        public int capability;

        public String factoryName;

        public int albumMode;

        public boolean needsCrop;

        /**
         * Auto capture is on unless a caller turns it off.
         */
        public boolean enableAutoCapture = true;

        /**
         * 120000 ms is two minutes.
         */
        public long timeoutMillis = 120000L;

        public int maxWidth = -1;

        /**
         * AlbumFragment reports this in PAGE_MODEL, so an untouched builder yields "-1" there.
         */
        public int pageModel = -1;

        public String reportKey;

        public int cropWidth;

        public String cacheDir;

        public int quality = 80;

        // 1920 * 1080
        public int maxPixels = 2073600;

        public boolean testEnv;
    }

    @Override
    public final Object clone() {
        RecognizeConfig clone = null;
        try {
            clone = (RecognizeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error(TAG, "clone RecognizeConfig " + e.getLocalizedMessage());
        }
        return clone;
    }
}
