package com.fenrevik.aiyum.foundation.fileutil;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.android.singleton.c_2;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * URI 文件解析工具类
 */
public final class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Streams are copied in 32 KB chunks: 32 * 1024 = 32768 bytes.
     */
    private static final int STREAM_BUFFER_SIZE = 32 * 1024;

    /**
     * 根据 URI 解析并复制文件到应用临时目录
     *
     * @param context 上下文
     * @param uri     文件 URI
     * @return 解析后的文件，失败返回 null
     */
    @WorkerThread
    @Nullable
    public static File resolveUriToFile(@NonNull Context context, @NonNull Uri uri) {
        // This runs before the scheme check, so even plain file paths return null when no resolver
        // is available.
        PrivacyContentResolver contentResolver1 = Privacy.createContentResolver(c_2.a, "Yum");
        if (contentResolver1 == null) {
            LogHelper.log(TAG, "MtContentResolver is null");
            return null;
        }

        // The extension is empty, so copies carry no suffix and take the form
        // "temp_<millis>_<uuid>".
        String fileName = createTempFileName("");
        String scheme = uri.getScheme();
        String path = uri.getPath();

        // A file Uri with a null or relative path skips this branch and falls through to the
        // resolver stream below.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            if (path != null && path.startsWith("/")) {
                try {
                    File sourceFile = new File(path);
                    // A missing source returns null at once; the resolver path is not tried as a
                    // fallback.
                    if (!sourceFile.exists()) {
                        LogHelper.log(TAG, "Source file does not exist: " + path);
                        return null;
                    }

                    File tempDir = getTempDir(context);
                    File targetFile = new File(tempDir, fileName);

                    // 直接使用 java.nio.file 复制文件
                    Files.copy(
                            sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return targetFile;

                } catch (Exception e) {
                    // A copy failure is logged and returns null, again without trying the stream
                    // path.
                    Log.e(TAG, "Failed to copy file from path: " + e.getMessage(), e);
                    return null;
                }
            }
        }

        // 其他 URI（如 content://）通过 ContentResolver 获取输入流
        try (InputStream inputStream = ((ContentResolverProxy) contentResolver1).openInputStream(uri)) {
            // A null stream returns null before any target file is created.
            if (inputStream == null) {
                return null;
            }

            File tempDir = getTempDir(context);
            File targetFile = new File(tempDir, fileName);

            // FileOutputStream creates the file or truncates an existing one. The try block closes
            // it before the file is returned, so callers read complete data.
            try (OutputStream outputStream = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[STREAM_BUFFER_SIZE];
                int length;

                // read returns -1 at end of stream, which ends the loop; each chunk writes only
                // the bytes actually read.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }

            return targetFile;

        } catch (Exception e) {
            // Any exception, including one thrown while writing, returns null without logging;
            // bytes already written stay in the temp folder.
            return null;
        }
    }

    /**
     * 获取临时文件目录
     *
     * @param context 上下文
     * @return 临时目录
     */
    @NonNull
    public static File getTempDir(@NonNull Context context) {
        // yyyyMMdd yields eight digits, so the folder is "yumtemp_" followed by today's date in
        // the device's default time zone, and a new folder starts each day.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        String datePart = LocalDate.now().format(formatter);
        File tempDir = new File(context.getCacheDir(), "yumtemp_" + datePart);
        if (!tempDir.exists()) {
            // The mkdirs result is ignored: if creation fails, the directory is still returned,
            // and the later write fails and is caught by the caller.
            tempDir.mkdirs();
        }
        return tempDir;
    }

    /**
     * 生成临时文件名
     *
     * @param extension 文件名后缀
     * @return 临时文件名
     */
    @NonNull
    public static String createTempFileName(@NonNull String extension) {
        // The millisecond timestamp plus a random UUID keeps names distinct even within one
        // millisecond; the extension is appended exactly as given, so callers must include any
        // dot.
        return "temp_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + extension;
    }
}
