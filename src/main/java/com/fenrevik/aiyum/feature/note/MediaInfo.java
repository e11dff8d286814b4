/*
 * Converts one upload response into a media entry for a publish request: the processed link
 * becomes bigUrl, and the response width and height are copied as they are, including null.
 */
package com.fenrevik.aiyum.feature.note;

import androidx.annotation.Keep;

import com.fenrevik.aiyum.feature.media.VenusResponseData;

/**
 * 媒体信息（图片+视频），与发布接口 notePicUrls 结构对齐。
 */
@Keep
public class MediaInfo {
  /** 1=图片，2=视频 */
  public Integer mediaType;
  public String bigUrl;
  public Integer picSizeWidth;
  public Integer picSizeHeight;
  /** 视频 URL，图片类型为 null */
  public String videoUrl;

  public static MediaInfo from(VenusResponseData data) {
    return from(data, null);
  }

  public static MediaInfo from(VenusResponseData data, String videoUrl) {
    MediaInfo info = new MediaInfo();
    info.bigUrl = data.processedLink();
    info.picSizeWidth = data.width;
    info.picSizeHeight = data.height;
    // Passing a video URL is what makes the entry a video: null gives type 1, and any non-null
    // value, even an empty string, gives type 2.
    info.mediaType = videoUrl == null ? 1 : 2;
    info.videoUrl = videoUrl;
    return info;
  }
}
