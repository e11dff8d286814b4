/*
 * Pairs a publish request with its ordered list of image paths in one object.
 */
package com.fenrevik.aiyum.feature.note;

import androidx.annotation.Keep;

import java.util.List;

@Keep
class PublishTaskBackup {
  public PublishRequestData data;
  public List<String> imageOrder;

  public PublishTaskBackup() {}
}
