/*
 * Uploads a local image file to an image service through Retrofit and returns the server's
 * response data. uploadAsync chains three step functions, each holding this uploader: the first
 * two run on the single-thread fileExecutor and the last on the two-thread uploadExecutor. A
 * failure anywhere in the chain is replaced by the value from DiscardFunction. uploadFile makes
 * the blocking request itself. It sends the file as a multipart "file" part with auth parameters
 * built from the account token, under this uploader's scene.
 */
package com.fenrevik.aiyum.feature.media;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.meituan.mark.baseline.Mark;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.m0;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

public final class ImageUploader {
  /**
   * Only one thread, so the file steps of every uploader in the process run one at a time, in
   * submission order.
   */
  public static final ExecutorService fileExecutor = Jarvis.newSingleThreadExecutor("fileExecutor");
  public static final ExecutorService uploadExecutor = Jarvis.newFixedThreadPool("uploadExecutor", 2);

  /**
   * Shared client for the production host; uploadFile builds a separate client only when it
   * targets the test host.
   */
  public static final Retrofit retrofit = createRetrofit("https://pic-upload.example");

  public final Context context;
  public final String scene;
  public final int source;

  public ImageUploader(Context context, String scene, int source) {
    this.context = context;
    this.scene = scene;
    this.source = source;
  }

  public static Retrofit createRetrofit(String baseUrl) {
    return new Retrofit.Builder()
        .baseUrl(baseUrl)
        .callFactory("defaultokhttp")
        .addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.a.a())
        .build();
  }

  /**
   * The chain starts from an already completed future, so even the first step runs on fileExecutor
   * rather than on the caller's thread. Because exceptionally comes last, it covers a failure in
   * any of the three steps.
   */
  public final CompletableFuture<VenusResponseData> uploadAsync(String filePath) {
    return CompletableFuture.completedFuture(filePath)
        .thenApplyAsync(new CopyToTempFileFunction(this), fileExecutor)
        .thenApplyAsync(new CompressImageFunction(this), fileExecutor)
        .thenApplyAsync(new ResolvePathFunction(this), uploadExecutor)
        .exceptionally(DiscardFunction.instance);
  }

  /**
   * 同步执行上传（在调用线程上执行网络请求）。
   * 调用方需在非主线程中调用。
   *
   * @param filePath 本地文件路径
   * @return 上传成功返回 VenusResponseData（含媒体 URL）；失败返回 null
   */
  @Nullable
  public final VenusResponseData uploadFile(String filePath, boolean useTestHost) {
    Log.d("ImageUploader", "uploading file: " + filePath);
    Retrofit client = retrofit;
    String debugKey = "";
    // The test host is used only when Mark.debug() is true and the caller asked for it.
    if (Mark.debug() && useTestHost) {
      debugKey = "";
      client = createRetrofit("https://pic-upload-test.example");
    }

    ImageUploadService service = client.create(ImageUploadService.class);
    try {
      com.sankuai.meituan.retrofit2.e0.b_2 part = com.sankuai.meituan.retrofit2.e0.b_2.b("file", "file.jpg",
          m0.b(new File(filePath), "image/jpeg"));
      // Auth parameters are rebuilt on each call from the current account token, so a token change
      // is picked up on the next upload.
      Map<String, String> authParams = AuthParams.build(debugKey, AccountManager.INSTANCE.getToken());
      VenusResponse body = (VenusResponse) service.upload(scene, authParams, part).execute().body();
      // A null body, a false success flag and missing data all count as failure.
      if (body == null || !body.success || body.data == null) {
        // In debug mode a failed try against the production host is retried once against the test
        // host. The retry passes true, so it cannot recurse a second time.
        if (Mark.debug() && !useTestHost)
          return uploadFile(filePath, true);
        String msg = "";
        if (body != null && body.error != null) {
          msg = "null/null";
        }
        LogHelper.log("ImageUploader", "upload failed: " + filePath + " server message: " + msg + " server code: 0");
        return null;
      }
      return body.data;
    } catch (Exception e) {
      Log.e("ImageUploader", "upload failed: " + filePath + " exception: " + e.getMessage(),
          e);
      return null;
    }
  }
}
