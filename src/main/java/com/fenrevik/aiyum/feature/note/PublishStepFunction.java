/*
 * A single Function whose two unrelated behaviours are chosen by kind. Kind 0 is NotePublishTask's
 * publish step and runs with a Void input. It collects each image's upload result, in imagePaths
 * order, into notePicUrls, fills in missing sizes from the pending note info, and turns enabled
 * live photos with an uploaded video into video entries. It then sends an edit or add request and
 * returns that call's future. Any other kind wraps a comment rich-text item in a click span for a
 * CommentView.
 */
package com.fenrevik.aiyum.feature.note;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.data.NoteInfoDTO;
import com.fenrevik.aiyum.feature.media.VenusResponseData;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.richtext.RichTextItem;
import com.fenrevik.aiyum.foundation.richtext.RunnableClickSpan;
import com.fenrevik.aiyum.page.comment.CommentClickRunnable;
import com.fenrevik.aiyum.page.comment.CommentView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class PublishStepFunction implements Function {
  public final int kind;
  public final Object owner;

  public PublishStepFunction(Object owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final Object apply(Object value) {
    switch (kind) {
    case 0:
      NotePublishTask task = (NotePublishTask) owner;
      Void unused = (Void) value;
      // Mode 3 marks the task as publishing; mode 4 below is set when the uploads come up short.
      task.publishMode = 3;
      LogHelper.log("PublishTask", "publish state changed: PUBLISHING, images ready");
      // With no image paths, notePicUrls is left as it is and the request is sent straight away.
      if (task.imagePaths != null && !task.imagePaths.isEmpty()) {
        PublishRequestData requestData = task.requestData;
        List<String> orderedPaths = task.imagePaths;
        ArrayList<MediaInfo> mediaList = new ArrayList<>();
        NoteInfoDTO pendingInfo;
        // Only the reference to pendingNoteInfo is taken under the task manager's lock; the loop
        // that follows runs without holding it.
        synchronized (task.taskManager) {
          pendingInfo = PublishTaskManager.pendingNoteInfo;
        }
        for (String path : orderedPaths) {
          CompletableFuture future = (CompletableFuture) task.uploadRecords.get(path);
          try {
            // join blocks until this path's upload finishes. A missing future makes join throw,
            // and that is caught below. A null result skips the path, which later makes the count
            // check fail.
            VenusResponseData resp = (VenusResponseData) future.join();
            if (resp == null) continue;
            // Only responses without a width look up a size: the first existing note image whose
            // originMedia equals the response's originalLink supplies both width and height.
            if (resp.width == null && pendingInfo != null && pendingInfo.noteImageUrls != null) {
              pendingInfo.noteImageUrls.stream().filter(new OriginalLinkPredicate(resp)).findFirst()
                  .ifPresent(new MediaSizeConsumer(resp));
            }
            MediaInfo info = MediaInfo.from(resp);
            LivePhotoMeta meta = (LivePhotoMeta) task.livePhotoMetas.get(path);
            // A live photo becomes a video entry only if its meta is enabled and its video future
            // yields a non-empty link; otherwise it stays an image of type 1. If the video future
            // failed, join throws, and the catch drops the whole image instead of downgrading it.
            if (meta != null && meta.getEnabled()) {
              CompletableFuture vfuture = (CompletableFuture) task.liveVideoFutures.get(path);
              String videoUrl = vfuture == null ? null : (String) vfuture.join();
              if (!TextUtils.isEmpty(videoUrl)) {
                info.mediaType = 2;
                info.videoUrl = videoUrl;
              }
            }
            mediaList.add(info);
          }
          catch (Throwable err) {
            Log.e("PublishTask", path + " Venus future join failed: " + err.getMessage(), err);
          }
        }
        requestData.notePicUrls = mediaList;
        // Example: three paths with one failed upload give 2 < 3, so the mode becomes 4 and the
        // chain fails instead of publishing a note with a missing image.
        if (task.requestData.notePicUrls.size() < task.imagePaths.size()) {
          task.publishMode = 4;
          LogHelper.log("PublishTask", new StringBuilder("publish image upload incomplete, expected=").append(task.imagePaths.size()).append(", actual=").append(task.requestData.notePicUrls.size()).toString());
          throw new RuntimeException("upload failed");
        }
      }
      NoteService noteService = YumNetworkService.create(NoteService.class);
      // A non-empty noteId selects edit and anything else selects add; both send the same request
      // object.
      boolean isEdit = !TextUtils.isEmpty(task.requestData.noteId);
      LogHelper.log("PublishTask", new StringBuilder("send publish request, type=").append(isEdit ? "edit" : "add")
          .append(", mediaCount=").append(NotePublishTask.sizeOf(task.requestData.notePicUrls)).toString());
      Call call = isEdit ? noteService.editNote(task.requestData) : noteService.addNote(task.requestData);
      // Returns the call's future rather than its response, so a later stage of the chain receives
      // the server's answer.
      return YumNetworkService.futureForCall(call);
    default:
      // Any kind other than 0 lands here, expecting a CommentView owner and a RichTextItem input.
      // The span's runnable gets the view, the item and 0.
      CommentView view = (CommentView) owner;
      RichTextItem item = (RichTextItem) value;
      return new RunnableClickSpan(new CommentClickRunnable(view, item, 0));
    }
  }
}
