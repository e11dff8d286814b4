/*
 * Defers the H5 share panel until an activity is supplied. It then turns the stored web-share
 * strings into a type 9 ShareParams and hands it to ShareManager.presentShareView with an
 * empty-key ShareCreatDTO.
 */
package com.fenrevik.aiyum.feature.share;

import android.app.Activity;

import com.fenrevik.aiyum.data.ShareCreatDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class H5ShareCallback implements ThreadUtil.ActivityCallback {
 public final String imageUrl;
 public final String description;
 public final String url;
 public final ShareManager manager;
 public final String title;

 public H5ShareCallback(ShareManager manager, String str, String str2, String str3, String str4) {
  this.url = str;
  this.title = str2;
  this.description = str3;
  this.imageUrl = str4;
  this.manager = manager;
 }

 @Override
 public final void onActivity(Activity activity) {
  LogHelper.log("ShareManager", "presentH5ShareView called");
  ShareCreatDTO shareData = new ShareCreatDTO();
  shareData.shareKey = "";
  shareData.domain = null;
  ShareParams shareParams = new ShareParams();
  // Fields are mapped as stored: url goes to qrCodeUrl, title to miniProgramPath, description to
  // description and imageUrl to shareLink. A null title, description or imageUrl becomes an empty
  // string, while url is passed through unchanged.
  shareParams.type = 9;
  shareParams.qrCodeUrl = this.url;
  shareParams.miniProgramPath = this.title == null ? "" : this.title;
  shareParams.description = this.description == null ? "" : this.description;
  shareParams.shareLink = this.imageUrl == null ? "" : this.imageUrl;
  this.manager.presentShareView(activity, shareData, shareParams);
 }
}
