/*
 * Recursively writes a file or directory tree into an open ZipOutputStream, naming each entry as
 * the path prefix plus the file's name. A directory recurses into its children, extending the
 * prefix with its name and a slash. An empty directory becomes a single entry ending in '/'. The
 * method returns "success" unless writing the entry for this file or empty directory throws, in
 * which case it returns that exception's message.
 */
package com.meituan.shadowsong.mss;

import com.meituan.android.common.metricx.utils.MetricsLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
  /**
   * path must be empty or end with '/'; for example, directory logs holding a.txt, called with "",
   * yields entries under logs/ such as logs/a.txt.
   */
  public static String addToZip(ZipOutputStream zipOutputStream, File file, String path) {
      byte[] buf;
      String result = "success";
      FileInputStream fileInputStream = null;
      String filePath = file.getAbsolutePath();
      if (file.isDirectory()) {
          File[] files = file.listFiles();
          // listFiles returns null when the directory cannot be listed, and that case is handled
          // like an empty directory.
          if (files == null || files.length == 0) {
              try {
                  ZipEntry entry = new ZipEntry(path + file.getName() + '/');
                  zipOutputStream.putNextEntry(entry);
                  zipOutputStream.closeEntry();
              } catch (Exception e) {
                  result = e.getMessage();
              }
          } else {
              File[] children = files;
              int count = files.length;
              for(int index = 0; index < count; ++index) {
                  File child = children[index];
                  // 跳过待上传的临时文件
                  if (!child.getName().startsWith("metricx_upload_")) {
                      addToZip(zipOutputStream, child, path + file.getName() + '/');
                  }
              }
          }
      } else {
          try {
              ZipEntry entry = new ZipEntry(path + file.getName());
              zipOutputStream.putNextEntry(entry);
              fileInputStream = new FileInputStream(filePath);
              // Copies in 8192-byte chunks until read returns -1 at end of file.
              buf = new byte[8192];
              int length;
              while((length = fileInputStream.read(buf)) != -1) {
                  zipOutputStream.write(buf, 0, length);
              }
          } catch (Throwable error) {
              result = error.getMessage();
          } finally {
              // closeEntry runs even after a failed write so the stream can take the next entry.
              // Failures while closing are only logged and leave the result unchanged.
              try {
                  zipOutputStream.closeEntry();
              } catch (Throwable closeEntryError) {
                  MetricsLog.debug("FileUtils", closeEntryError.getMessage());
              }
              try {
                  if (fileInputStream != null) {
                      fileInputStream.close();
                  }
              } catch (Throwable closeError) {
                  MetricsLog.debug("FileUtils", closeError.getMessage());
              }
          }
      }
      return result;
  }
}
