/*
 * Uploads a local video straight to object storage and returns a public URL. It builds an object
 * key from the user's open id, a timestamp and the file name, then asks the backend for a
 * presigned upload URL. It PUTs the file there with the shared OkHttp client and rewrites the
 * presigned URL into an https link. Every step blocks, so callers must run it off the Android main
 * thread.
 */
package com.fenrevik.aiyum.feature.media;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.note.S3PresignResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * S3 视频直传工具类。
 * <p>Video → 获取 S3 预签名 → PUT 上传 → 返回公网 CDN URL。
 */
public final class S3VideoUploader {

    /**
     * 上传视频到 S3，返回公网 HTTPS URL（CDN）
     */
    @NonNull
    public static String uploadVideo(File file) throws IOException {
        // A missing or zero-length file is rejected before any network call.
        if (!file.exists() || file.length() <= 0) {
            throw new IOException("video file is empty");
        }
        // 生成 object key，格式: video/{userOpenId}-{yyyyMMddHHmmss}-{filename}
        String objectKey = "video/" + resolveUserOpenId() + "-"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + "-" + file.getName();

        // Step 1: 获取 S3 预签名
        S3SignService service = YumNetworkService.create(S3SignService.class);
        Response<S3PresignResponse> response;
        // Any failure of the sign call, network errors included, is rethrown as IOException that
        // keeps only the message.
        try {
            HashMap<String, String> body = new HashMap<>();
            body.put("objectKey", objectKey);
            response = service.getS3PlusSign(body)
                    .execute();
        } catch (Exception e) {
            throw new IOException("gets3plussign failed: " + e.getMessage());
        }
        S3PresignResponse presign = response.body();
        // A null body or an empty uploadUrl stops the upload before the PUT.
        if (presign == null || presign.uploadUrl == null || presign.uploadUrl.isEmpty()) {
            throw new IOException("gets3plussign uploadUrl is empty");
        }
        // Step 2: PUT 上传 S3
        Request putReq = new Request.Builder()
                .url(presign.uploadUrl)
                .put(RequestBody.create(null, file))
                .build();

        // try-with-resources closes the response on success and on failure; any non-2xx status
        // becomes an IOException.
        try (okhttp3.Response resp = httpClient.newCall(putReq).execute()) {
            if (!resp.isSuccessful()) {
                throw new IOException("S3 PUT failed, code: " + resp.code());
            }
        }
        // Step 3: 转 CDN 公网 URL
        String uploadUrl = presign.uploadUrl;
        // The rewrite is best effort: if parsing fails, the error is logged and the presigned URL
        // is returned unchanged.
        try {
            URI s3Uri = URI.create(uploadUrl);
            String host = s3Uri.getHost();
            if (host != null) {
                // S3 内部域名 → S3 CDN 公网域名
                if ("storage-upload.example".equals(host) || "storage-legacy.example".equals(host)) {
                    host = "cdn.example";
                }
                uploadUrl = new URI("https", host, s3Uri.getPath(), null).toString();
            }
        } catch (Exception e) {
            Log.e("S3VideoUploader", "toCdnUrl failed: " + e.getMessage(), e);
        }

        Log.d("S3VideoUploader", "upload video success: " + uploadUrl);
        return uploadUrl;
    }

    /**
     * S3 预签名 API
     */
    @Keep
    public interface S3SignService {
        @POST("/api/note/gets3plussign")
        Call<S3PresignResponse> getS3PlusSign(
                @Body Map<String, String> body);
    }

    private S3VideoUploader() {
    }

    /**
     * One client is shared by all uploads; the 120-second write timeout bounds how long sending
     * the PUT body may take.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Any Throwable from the account lookup, or a missing or empty id, falls back to "unknown", so
     * an object key can always be built.
     */
    private static String resolveUserOpenId() {
        try {
            UserInfoDTO info = AccountManager.INSTANCE.getUserInfo();
            if (info != null && info.yumUserOpenId != null && !info.yumUserOpenId.isEmpty()) {
                return info.yumUserOpenId;
            }
        } catch (Throwable ignored) {
        }
        return "unknown";
    }
}
