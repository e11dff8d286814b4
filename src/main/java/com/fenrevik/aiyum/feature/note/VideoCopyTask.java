/*
 * Background step of note publishing for a live photo whose video is stored separately. It copies
 * the content behind the meta's local video URI into a new cache file and uploads that copy,
 * yielding the uploaded link, or null if the copy fails.
 */
package com.fenrevik.aiyum.feature.note;

import android.content.Context;
import android.net.Uri;

import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

public final class VideoCopyTask implements Supplier {
  public final NotePublishTask task;
  public final LivePhotoMeta meta;

  public VideoCopyTask(NotePublishTask task, String dest, LivePhotoMeta meta) {
    this.task = task;
    this.meta = meta;
  }

  @Override
  public final Object get() {
    NotePublishTask task = this.task;
    LivePhotoMeta meta = this.meta;
    String localVideoUri = meta.getLocalVideoUri();
    Context context = com.meituan.android.singleton.c_2.a;

    // Uses the same naming scheme and the same NotePublishTask.sequenceCounter as the live-video
    // extraction, so files from both tasks get distinct names even within one millisecond.
    File videoFile = new File(new File(context.getCacheDir(), "livephoto/publish"),
        new StringBuilder("live-").append(System.currentTimeMillis()).append('-').append(NotePublishTask.sequenceCounter.incrementAndGet()).toString());

    try {
      // Creates the livephoto/publish folder on first use. mkdirs' result is not checked; if the
      // folder is missing, opening the FileOutputStream fails and lands in the catch below.
      if (videoFile.getParentFile() != null)
        videoFile.getParentFile().mkdirs();
      InputStream source = null;
      FileOutputStream sink;
      try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(localVideoUri))) {
        source = in;
        sink = new FileOutputStream(videoFile);
        try {
          // openInputStream can return null; turning that into an IOException sends it down the
          // same cleanup and logging path as any other failure.
          if (source == null)
            throw new IOException("openInputStream null: " + localVideoUri);
          byte[] buffer = new byte[65536];
          int read;
          // Copies in 64 KiB chunks (65536 bytes) until read returns -1 at the end of the stream.
          while ((read = source.read(buffer)) > 0) {
            sink.write(buffer, 0, read);
          }
        }
        catch (Throwable e) {
          // The output file is also closed on failure, with any close error added as suppressed,
          // so the original exception is what reaches the outer catch.
          try {
            sink.close();
          } catch (Throwable e2) {
            e.addSuppressed(e2);
          }
          throw e;
        }
        sink.close();
      }
    } catch (Exception e) {
      LogHelper.log("PublishTask", new StringBuilder("copy separate video failed: ").append(e.getMessage()).toString());
      videoFile.delete();
      return null;
    }

    // Only after a complete copy is the file handed to the task's uploadVideoFile, whose result
    // becomes this supplier's value.
    return task.uploadVideoFile(videoFile);
  }
}
