/*
 * Downloads a URL into a given file with one shared OkHttp client. It returns false for an empty
 * URL, a non-success response or a missing body. It throws when free data-partition space is under
 * 100 MB or when the transfer fails.
 */
package com.meituan.android.common.horn2;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.sankuai.common.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HornFileDownloader {

  public static final OkHttpClient httpClient = new OkHttpClient();

  public static boolean downloadFile(String str, File file) throws Exception {
    if (TextUtils.isEmpty(str)) {
      return false;
    }
    ErrorReporter errorReporter = HornUtil.logger;
    StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    // Free bytes are block size times available blocks, and 104857600 is 100 × 1024 × 1024. With
    // 4096-byte blocks, that needs at least 25600 free blocks.
    if (statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() < 104857600L) {
      throw new Exception("Rom space is less than 100M");
    }
    // The file is recreated empty before the request, so a false return leaves an empty file, not
    // the old contents.
    if (file.exists()) {
      file.delete();
    }
    file.createNewFile();
    InputStream byteStream = null;
    OutputStream fileOutputStream = null;
    try {
      Response execute = httpClient.newCall(new Request.Builder().url(str).build()).execute();
      if (!execute.isSuccessful()) {
        return false;
      }
      byte[] bArr = new byte[4096];
      if (execute.body() != null) {
        byteStream = execute.body().byteStream();
      }
      if (byteStream == null) {
        return false;
      }
      fileOutputStream = new FileOutputStream(file);
      while (true) {
        int read = byteStream.read(bArr);
        // A read returns -1 at end of stream, which is the only way this method returns true.
        if (read <= 0) {
          return true;
        }
        fileOutputStream.write(bArr, 0, read);
      }
    } catch (Exception e) {
      // a failed download must not leave a partial file behind
      file.delete();
      throw e;
    } finally {
      StreamUtils.closeQuietly(byteStream);
      StreamUtils.closeQuietly(fileOutputStream);
    }
  }
}
