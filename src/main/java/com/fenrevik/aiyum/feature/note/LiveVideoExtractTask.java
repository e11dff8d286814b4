/*
 * Background step of note publishing for a live photo. It extracts the video embedded in the photo
 * into a new cache file, uploads it, and yields the uploaded video link, or null if extraction
 * fails. The source is the meta's local image URI when that is non-empty, otherwise the given url.
 * Extraction goes through MotionPhotoDetector.extractVideoSafe and the upload through the task's
 * uploadVideoFile.
 */
package com.fenrevik.aiyum.feature.note;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenrevik.aiyum.feature.media.MotionPhotoDetector;

import java.io.File;
import java.util.function.Supplier;

public final class LiveVideoExtractTask implements Supplier {
  public final NotePublishTask task;
  public final LivePhotoMeta meta;
  public final String url;

  public LiveVideoExtractTask(NotePublishTask task, LivePhotoMeta meta, String url) {
    this.task = task;
    this.meta = meta;
    this.url = url;
  }

  @Override
  public final Object get() {
    NotePublishTask task = this.task;
    LivePhotoMeta meta = this.meta;
    String url = this.url;
    Context context = com.meituan.android.singleton.c_2.a;

    // The timestamp plus the shared sequence counter keep names distinct even within one
    // millisecond, for example live-<millis>-7 and then live-<millis>-8.
    File videoFile = new File(new File(context.getCacheDir(), "livephoto/publish"),
        new StringBuilder("live-").append(System.currentTimeMillis()).append('-').append(NotePublishTask.sequenceCounter.incrementAndGet()).toString());

    // 优先使用本地图片 URI，否则使用传入的 URI
    String sourceUri = !TextUtils.isEmpty(meta.getLocalImageUri()) ? meta.getLocalImageUri() : url;
    Uri contentUri = Uri.parse(sourceUri);

    File extracted = MotionPhotoDetector.INSTANCE.extractVideoSafe(context, contentUri, videoFile);
    String videoLink = null;
    // A null result means no video was extracted, so no upload is tried and null is returned.
    if (extracted == null) {
      Log.d("PublishTask", "extract live video failed: " + url);
    } else {
      videoLink = task.uploadVideoFile(extracted);
    }
    return videoLink;
  }
}
