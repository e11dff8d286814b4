/*
 * One image or video item. Its helpers choose a video source and upgrade http URLs to https.
 * liveVideoSource prefers a local URI over liveVideoRef, and isLivePhoto relies on that choice.
 * The preview URL falls back to the original media URL.
 */
package com.fenrevik.aiyum.data;

public class MediaDTO {
    public String _localSubtitle;
    public String _localVideoUri;
    public String defaultPic;
    public Integer mediaType;
    public String originMedia;
    public Integer picSizeHeight;
    public Integer picSizeWidth;
    public String previewPic;
    public String title;
    public String videoTranscodeUrl;
    public String videoUrl;

    private static String safeUrl(String str) {
        return str.startsWith("http://") ? str.replace("http://", "https://") : str;
    }

    /**
     * Prefers a non-empty videoTranscodeUrl over videoUrl. It returns null when both are null or
     * empty.
     */
    public String liveVideoRef() {
        if (this.videoTranscodeUrl != null && !this.videoTranscodeUrl.isEmpty()) {
            return safeUrl(this.videoTranscodeUrl);
        }
        if (this.videoUrl == null || this.videoUrl.isEmpty()) {
            return null;
        }
        return safeUrl(this.videoUrl);
    }

    /**
     * A non-empty local URI is returned as it is, without any https rewrite.
     */
    public String liveVideoSource() {
        if (this._localVideoUri == null || this._localVideoUri.isEmpty()) {
            return liveVideoRef();
        }
        return this._localVideoUri;
    }

    public String safeMediaURLString() {
        if (this.originMedia == null || !this.originMedia.startsWith("http://")) {
            return this.originMedia;
        }
        return this.originMedia.replace("http://", "https://");
    }

    /**
     * A null previewPic falls back to originMedia with the same https rewrite.
     */
    public String safePreviewPicURLString() {
        if (this.previewPic == null) {
            return safeMediaURLString();
        }
        if (!this.previewPic.startsWith("http://")) {
            return this.previewPic;
        }
        return this.previewPic.replace("http://", "https://");
    }

    /**
     * True only when mediaType is 2 and some video source exists. A type-2 item with only videoUrl
     * set gives true, and a type-1 item gives false.
     */
    public boolean isLivePhoto() {
        if (this.mediaType == null || this.mediaType.intValue() != 2 || liveVideoSource() == null) {
            return false;
        }
        return true;
    }

    public boolean isPlayableLivePhoto() {
        return isLivePhoto();
    }
}
