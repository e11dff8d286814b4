/*
 * Returns the result of ByteCodec.INSTANCE.downloadVideo for the stored context and key. Whether
 * that call returns or throws, the key is then removed from ByteCodec.pendingDownloads.
 */
package com.fenrevik.aiyum.feature.media;

import android.content.Context;

import java.util.function.Supplier;

public final class CacheLoadSupplier implements Supplier {
  public final Context context;
  public final String key;

  public CacheLoadSupplier(Context context, String key) {
    this.context = context;
    this.key = key;
  }

  @Override
  public final Object get() {
    Context context = this.context;
    String key = this.key;
    try {
      return ByteCodec.INSTANCE.downloadVideo(context, key);
    } finally {
      ByteCodec.pendingDownloads.remove(key);
    }
  }
}
