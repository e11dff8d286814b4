/*
 * A single default-configured Gson instance shared by the JSON helpers.
 */
package com.sankuai.eh.component.service.utils;

import com.google.gson.Gson;

public final class GsonHolder {
  private GsonHolder() {

  }

  public static final Gson gson = new Gson();
}
