/*
 * Holds one process-wide map from activity to its page result; weak keys let an entry go once its
 * activity is collected.
 */
package com.meituan.msi.api.result;

import android.app.Activity;

import java.util.WeakHashMap;

public final class PageResultStore {

  /**
   * 为每个activity保存一个结果对象
   */
  public final WeakHashMap<Activity, PageResult> results = new WeakHashMap<>();

  private PageResultStore() {
  }

  public static final class SingletonHolder {
    public static final PageResultStore instance = new PageResultStore();
  }

}
