/*
 * Receives two maps per callback from the image library. In a, it serialises both maps with Gson
 * and writes them, joined, to the debug log under the PicassoError tag.
 */
package com.fenrevik.aiyum.app.launcher;

import android.util.Log;

import com.google.gson.Gson;
import com.meituan.mark.baseline.Mark;
import com.squareup.picasso.IImageDataCallback;

import java.util.Map;

public final class PicassoLogCallback implements IImageDataCallback {

  @Override
  public void a(Map<String, Object> stringObjectMap, Map<String, Object> stringObjectMap2) {
    Gson gson = new Gson();
    String json = gson.toJson(stringObjectMap);
    String json2 = gson.toJson(stringObjectMap2);
    Log.d("PicassoError", json + json2);
  }

  @Override
  public void b(Map<String, Object> stringObjectMap, Map<String, Object> stringObjectMap2) {
    // Does nothing unless Mark reports debug mode.
    if (!Mark.debug()) {
      return;
    }
    Gson gson = new Gson();
    String json = gson.toJson(stringObjectMap);
    String json2 = gson.toJson(stringObjectMap2);
  }
}
