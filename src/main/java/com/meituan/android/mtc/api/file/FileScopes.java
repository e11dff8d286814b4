/*
 * Decides whether a path falls inside an allowed directory, after resolving both to canonical
 * form.
 */
package com.meituan.android.mtc.api.file;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.android.mtc.log.MTCLogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件路径安全策略
 */
public final class FileScopes {

  /**
   * 判断path是否属于allowed规定的合法路径范围，网络地址直接视为合法
   *
   * @param path 需要判断的路径
   * @param allowed 所有的合法路径
   * @return path如果属于allowed规定的合法路径范围，则返回true，否则返回false
   */
  public static boolean isInScope(String path, File allowed) {
    // Null or empty paths are rejected.
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    // http and https URLs pass without any file check.
    if (URLUtil.isNetworkUrl(path)) {
      return true;
    }
    try {
      // Canonical forms resolve "." and ".." before comparing, so "/a/b/../../c" becomes "/c" and
      // cannot claim to lie under "/a". An IOException while resolving counts as out of scope.
      File file = new File(path);
      return isAncestorOrSelf(file.getCanonicalFile(), allowed.getCanonicalFile());
    } catch (IOException e) {
      MTCLogUtils.warn("FileScope", "exception is " + e);
      return false;
    }
  }

  /**
   * 深度递归对比祖父路径和子路径
   *
   * @param descendant 子路径
   * @param ancestor 祖父路径
   * @return 子路径descendant属于祖父路径ancestor则返回true，否则返回false
   */
  public static boolean isAncestorOrSelf(File descendant, File ancestor) {
    if (descendant == null) {
      return false;
    }
    // Walks up one parent per call: for descendant /a/b/c and ancestor /a, /a/b does not match,
    // then the call for /a/b finds parent /a and returns true. Passing the root ends with null and
    // false, and ancestor must not be null.
    if (ancestor.equals(descendant) || ancestor.equals(descendant.getParentFile())) {
      return true;
    }
    return isAncestorOrSelf(descendant.getParentFile(), ancestor);
  }
}
