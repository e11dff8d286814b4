/*
 * File-access policy for the web container that answers false to all three checks, whatever the
 * page.
 */
package com.fenrevik.aiyum.app.launcher;

import com.sankuai.titans.protocol.adaptor.IFileAccess;

/**
 * 禁止file协议访问
 */
public final class FileAccessDenied implements IFileAccess {
  @Override
  public boolean isFileAccessAllowed() {
    return false;
  }

  @Override
  public boolean isFileAccessFromFileUrlsAllowed() {
    return false;
  }

  @Override
  public boolean isUniversalAccessFromFileURLSAllowed() {
    return false;
  }
}
