/*
 * Response holder carrying a single uploadUrl string field.
 */
package com.fenrevik.aiyum.feature.note;

import androidx.annotation.Keep;

@Keep
public class S3PresignResponse {
  public String uploadUrl;
}
