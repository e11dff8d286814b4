/*
 * Pairs a download's file path with its progress, which starts at 0.
 */
package com.meituan.android.mtc.api.file.payload.entity;

/** mtc下载文件包含文件路径和当前下载进度 */
public final class FileEntry {
  /* 文件路径 */
  public String path;
  /* 文件下载进度 */
  public long progress = 0;

  public FileEntry(String path) {
    this.path = path;
  }
}
