/*
 * Holds the state of one note publish: request parameters, image order, per-event live-photo
 * metadata with their video upload futures, and the feed details filled in after success. A new
 * task copies the POI id, source value and spoon count into its request data and builds an image
 * uploader. On failure, onPublishFailed snapshots the request and the image order on a background
 * thread and stores them under a key built from the POI id. Each event id starts at most one
 * live-video upload, run on a shared two-thread pool, unless a remote URL can be reused.
 */
package com.fenrevik.aiyum.feature.note;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.sankuai.android.jarvis.Jarvis;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.feature.media.ImageUploader;
import com.fenrevik.aiyum.feature.media.S3VideoUploader;
import com.fenrevik.aiyum.foundation.common.GsonHolder;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.storage.UserStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 笔记发布任务对象。
 * <p>
 * 记录一轮发布的请求参数、图片顺序、实况视频上传状态，以及发布成功后的详情数据。
 */
public final class NotePublishTask {
    public static final AtomicLong sequenceCounter = new AtomicLong();

    /**
     * Read once at construction from the manager's static instance.
     */
    public final PublishTaskManager taskManager = PublishTaskManager.instance;
    public final ImageUploader imageUploader;
    public PublishRequestData requestData = new PublishRequestData();
    public List<String> imagePaths;
    public int publishMode = 1;
    public final HashMap uploadRecords = new HashMap<>();

    @Nullable
    public FeedInfoDTO feedInfo;
    @Nullable
    public String publishNoteId;
    public String lastError;

    /**
     * Static, so the live-video uploads of all tasks share these two threads, and at most two
     * uploads run at the same time.
     */
    public static final ExecutorService liveVideoExecutor = Jarvis.newFixedThreadPool("liveVideoUploadExecutor", 2);
    /**
     * Keyed by event id. An entry records that an upload was started or a URL reused, and
     * uploadLiveVideo checks it to avoid starting the same event twice.
     */
    public final HashMap<String, CompletableFuture<String>> liveVideoFutures = new HashMap<>();

    public final HashMap<String, LivePhotoMeta> livePhotoMetas = new HashMap<>();

    /**
     * Null-safe size used in log lines: a null list gives 0.
     */
    public static int sizeOf(@Nullable List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Chains to the private constructor first, so imageUploader exists before the request fields
     * are filled.
     */
    public NotePublishTask(@NonNull String poiId, @NonNull NoteSource source, int spoons) {
        this();
        requestData.poiId = poiId;
        requestData.dotSource = source.getValue();
        requestData.spoonCount = spoons;
    }

    private NotePublishTask() {
        Context context = com.meituan.android.singleton.c_2.a;
        this.imageUploader = new ImageUploader(context, "yumcontentpicture", 1200);
    }

    @NonNull
    public NoteSource getNoteSource() {
        return NoteSource.fromValue(requestData.dotSource);
    }

    /**
     * True when there is no note id yet, or when the source is EASY_NOTE even if an id is set. For
     * example, an empty noteId gives true whatever the source is.
     */
    public boolean isNewNote() {
        return TextUtils.isEmpty(requestData.noteId) || getNoteSource() == NoteSource.EASY_NOTE;
    }

    /**
     * Runs off the main thread from onPublishFailed. The poiId argument is only logged; the
     * storage key comes from the copied request data.
     */
    public static void backupPublishTask(NotePublishTask publishTask, String poiId) {
        PublishTaskBackup backup = new PublishTaskBackup();
        // 通过一次序列化往返复制请求参数
        Gson gson = GsonHolder.GSON;
        // The JSON round trip gives the backup its own request object, so later edits to the task
        // do not change the stored copy.
        backup.data = gson.fromJson(gson.toJson(publishTask.requestData), PublishRequestData.class);
        // The image order is copied as well; a null list stays null.
        backup.imageOrder = publishTask.imagePaths == null ? null : new ArrayList<>(publishTask.imagePaths);
        // Without a POI id nothing is stored, but the completion log below still runs.
        if (!TextUtils.isEmpty(backup.data.poiId)) {
            String key = "PublishTaskBackup_" + backup.data.poiId;
            UserStorage.INSTANCE.setObject(key, backup, new PublishTaskBackupType());
        }
        Log.d("PublishTask", "backup failed publish task completed, poiId=" + poiId);
    }

    /**
     * 发布失败时在后台按 poiId 备份本次任务。
     */
    public void onPublishFailed() {
        // The POI id is read now on the calling thread and handed to the background job for its
        // log line.
        String poiId = requestData == null ? null : requestData.poiId;
        LogHelper.log("PublishTask", "backup failed publish task, poiId=" + poiId + ", imageCount=" + sizeOf(imagePaths));
        ThreadUtil.runInBackground(() -> backupPublishTask(this, poiId));
    }

    // region 视频上传逻辑

    public void uploadLiveVideo(@NonNull String eventId) {
        // One start per event id: a second call for the same id returns at once, even if the first
        // upload failed or is still running.
        if (liveVideoFutures.containsKey(eventId)) {
            return;
        }

        LivePhotoMeta livePhotoMeta = livePhotoMetas.get(eventId);
        // When the metadata is missing or disabled, no future is recorded, so a later call can
        // still start the upload.
        if (livePhotoMeta == null || !livePhotoMeta.getEnabled()) {
            return;
        }

        // A URL already on the metadata is wrapped in a completed future, so anyone waiting gets
        // it without an upload.
        if (!TextUtils.isEmpty(livePhotoMeta.getRemoteVideoUrl())) {
            LogHelper.log("PublishTask", "reuse uploaded live video");
            liveVideoFutures.put(eventId, CompletableFuture.completedFuture(livePhotoMeta.getRemoteVideoUrl()));
            return;
        }

        // With a local video URI the separate file is processed; without one, the video is
        // extracted from the photo. Both run as supplier tasks on liveVideoExecutor, and the
        // future holds the task's result.
        if (!TextUtils.isEmpty(livePhotoMeta.getLocalVideoUri())) {
            LogHelper.log("PublishTask", "start separate live video upload");
            liveVideoFutures.put(eventId, CompletableFuture.supplyAsync(new VideoCopyTask(this, eventId, livePhotoMeta), liveVideoExecutor));
        } else {
            LogHelper.log("PublishTask", "start embedded live video extraction and upload");
            liveVideoFutures.put(eventId, CompletableFuture.supplyAsync(new LiveVideoExtractTask(this, livePhotoMeta, eventId), liveVideoExecutor));
        }
    }

    @Nullable
    public String uploadVideoFile(@Nullable File file) {
        try {
            return S3VideoUploader.uploadVideo(file);
        } catch (Exception e) {
            Log.e("PublishTask", "upload live video failed: " + e.getMessage(), e);
            return null;
        }
    }

    // endregion
}
