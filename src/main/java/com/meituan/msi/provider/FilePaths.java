package com.meituan.msi.provider;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.util.file.FileDirectories;

import java.io.File;
import java.io.IOException;

public final class FilePaths {

  public final File getRootDir() {
    File fileDir = new File(FileDirectories.getMsiDirPath(MsiGlobals.appContext));
    if (!fileDir.exists() || !fileDir.isDirectory()) {
      fileDir.mkdirs();
    }
    return fileDir;
  }

  public final String resolvePath(String path) {
    String result;
    if (TextUtils.isEmpty(path)) {
      return null;
    } else if (URLUtil.isNetworkUrl(path)) {
      result = path;
    } else if (path.startsWith("file:")) {
      result = path.substring(5);
    } else if (path.startsWith("msifile://")) {
      //msifile://store/xxx, msifile://usr/xxx, msifile://temp/xxx, msifile://store_xxx, msifile://tmp_xxx
      String fileName = path.substring(10);
      if (TextUtils.isEmpty(fileName)) {
        return null;
      }
      // Splits at the first slash, e.g. "store/a/b.txt" gives type "store" and subPath "a/b.txt";
      // "store_x.png" has no slash, so type is the whole name and subPath is "".
      int v = fileName.indexOf('/');
      String type = v < 0 ? fileName : fileName.substring(0, v);
      String subPath = v < 0 ? "" : fileName.substring(v + 1);
      if (type.equals("store")) {
        result = pathInside(getStoreDir(), subPath);
      } else if (type.equals("usr")) {
        result = pathInside(getUsrDir(), subPath);
      } else if (type.equals("temp")) {
        result = pathInside(getTempDir(), subPath);
      } else if (fileName.startsWith("store_")) {
        result = pathInside(getStoreDir(), fileName);
      } else if (fileName.startsWith("tmp_")) {
        result = pathInside(getTempDir(), fileName);
      } else {
        // Any other name falls back into the temp directory.
        result = pathInside(getTempDir(), fileName);
      }

    } else if (new File(path).isAbsolute()) {
      result = path;
    } else {
      // 非法文件路径
      return null;
    }
    return result;
  }

  /**
   * baseDir must end with a separator, because name is appended to it directly.
   */
  private static String pathInside(String baseDir, String name) {
    String result = baseDir + name;
    try {
      String base = new File(baseDir).getCanonicalPath();
      String target = new File(result).getCanonicalPath();
      // Comparing canonical forms rejects names like "../x" that resolve outside baseDir, and the
      // added separator stops a sibling such as ".../store2" from matching ".../store". An empty
      // name resolves to baseDir itself and is accepted.
      if (target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
        return result;
      }
    } catch (IOException e) {
      return null;
    }
    return null;
  }

  public final String getStoreDir() {
    File targetDir = new File(getRootDir() + File.separator + "store");
    if (!targetDir.exists() || !targetDir.isDirectory()) {
      targetDir.mkdirs();
    }
    return targetDir.getAbsolutePath() + File.separator;
  }

  public final String getTempDir() {
    File targetDir = FileDirectories.getTempDir(MsiGlobals.appContext);
    if (!targetDir.exists() || !targetDir.isDirectory()) {
      targetDir.mkdirs();
    }
    return targetDir.getAbsolutePath() + File.separator;
  }

  public final String getUsrDir() {
    // Unlike getStoreDir, this builds on the dir path without calling getRootDir, so mkdirs below
    // creates any missing parent.
    File targetDir = new File(FileDirectories.getMsiDirPath(MsiGlobals.appContext) + File.separator + "usr");
    if (!targetDir.exists() || !targetDir.isDirectory()) {
      targetDir.mkdirs();
    }
    return targetDir.getAbsolutePath() + File.separator;
  }
}
