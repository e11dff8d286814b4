package com.meituan.passport.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.StorageContactsCalendarPermission;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.meituan.android.singleton.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Source;

public final class ContentUriCopier {
    /**
     * Throws IOException when the resolver cannot be created, a directory or the file cannot be
     * created, or the URI yields no stream. Streams opened up to that point are still closed
     * before the exception propagates.
     */
    public static void copyUriToFile(Uri uri, File file) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            TextUtils.isEmpty("pt-b1e231683c593300");
            StorageContactsCalendarPermission createContentResolver = Privacy.createContentResolver(AppContextHolder.context, "pt-b1e231683c593300");
            if (createContentResolver == null) {
                throw new IOException("MtContentResolver is null");
            }
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                throw new IOException("创建文件夹失败, path = " + file.getParent());
            }
            // An existing file is reused, and the FileOutputStream below truncates it, so its old
            // contents are replaced rather than appended to.
            if (!file.exists() && !file.createNewFile()) {
                throw new IOException("创建文件失败, path = " + file.getAbsolutePath());
            }
            inputStream = ((ContentResolverProxy) createContentResolver).openInputStream(uri);
            if (inputStream == null) {
                throw new IOException("copyUri InputStream is null");
            }
            fileOutputStream = new FileOutputStream(file);
            Source source = Okio.source(inputStream);
            Buffer buffer = new Buffer();
            Sink sink = Okio.sink(fileOutputStream);
            // write only complete segments while reading, the remainder after the end of input
            while (source.read(buffer, 8192L) != -1L) {
                long completeSegmentByteCount = buffer.completeSegmentByteCount();
                if (completeSegmentByteCount > 0L) {
                    sink.write(buffer, completeSegmentByteCount);
                }
            }
            // For a 10000-byte source, the first read fills one complete 8192-byte segment, which
            // is written at once. The remaining 1808 bytes sit in a partial segment until input
            // ends and are written here.
            if (buffer.size() > 0L) {
                buffer.size();
                sink.write(buffer, buffer.size());
            }
        } finally {
            Utils.closeQuietly(inputStream);
            Utils.closeQuietly(fileOutputStream);
        }
    }

    public static String getFileProviderAuthority() {
        // The authority is the app's package name plus a fixed suffix, so it differs for each
        // installed package.
        return AppContextHolder.context.getPackageName() + ".MeituanPassportFileProvider";
    }

    public static boolean isFileProviderUri(@NonNull Uri uri) {
        String fileProviderAuthority = getFileProviderAuthority();
        // Both scheme and authority must match. A file URI, or a content URI from another
        // provider, returns false.
        return "content".equals(uri.getScheme()) && TextUtils.equals(fileProviderAuthority, uri.getAuthority());
    }
}
