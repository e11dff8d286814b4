/*
 * Helpers for storage cleanup. One walks a directory tree and gathers every regular file in it.
 * One stamps the time of the last cleanup for each scene in ActivityState's storage. A CIP storage
 * serializer stores StoreThresholdInfo as JSON and reads it back using the type from
 * ThresholdInfoTypeToken.
 */
package com.meituan.met.mercury.load.utils;

import com.meituan.android.cipstorage.Serializer;
import com.meituan.met.mercury.load.bean.StoreThresholdInfo;
import com.meituan.met.mercury.load.core.ActivityState;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class StoreCleanUtils {

  /**
   * 递归遍历给定文件夹下所有文件, 包括子文件夹和子文件夹下的文件
   *
   * @param file 指定文件夹
   * @return 递归获得的文件
   */
  public static Set<File> collectFiles(final File file) {
    // Returns null, not an empty set, for a null or missing argument or a plain file, so callers
    // must null-check the result.
    if (null == file || !file.exists() || file.isFile()) {
      return null;
    }

    File[] files = file.listFiles();
    // An empty directory, or one whose listing fails, also yields null.
    if (null == files || 0 == files.length) {
      return null;
    }

    Set<File> fileSet = new HashSet<>();
    for (File f : files) {
      if (null == f) {
        continue;
      }

      if (f.isFile()) {
        fileSet.add(f);
      } else {
        // Subdirectories recurse; empty or unreadable ones return null and are skipped.
        // Directories themselves are never added, so the set holds only regular files, and it may
        // be empty but non-null if every subdirectory was empty.
        Set<File> fs = collectFiles(f);
        if (null == fs || fs.isEmpty()) {
          continue;
        }

        fileSet.addAll(fs);
      }
    }
    return fileSet;
  }

  /**
   * 记录清理时间
   *
   * @param scene 场景
   */
  public static void recordLastClearTime(final String scene) {
    // The key is "last_clear_time_" plus the scene, so each scene keeps its own timestamp in epoch
    // milliseconds.
    ActivityState.getStorage()
        .setLong("last_clear_time_" + scene, System.currentTimeMillis());
  }

  public static final class ThresholdInfoSerializer implements Serializer {

    @Override
    public String serializeAsString(final Object value) {
      // The cast means any value other than a StoreThresholdInfo fails with ClassCastException.
      return JsonUtils.toJson((StoreThresholdInfo) value);
    }

    @Override
    public Object deserializeFromString(final String value) {
      return (StoreThresholdInfo) JsonUtils.fromJson(value, new ThresholdInfoTypeToken().getType());
    }
  }
}
