/*
 * Keeps one process-wide map from argument names to ArgumentHolder objects. getInstance creates
 * the map lazily, and getArgument fills it on demand.
 */
package com.meituan.passport.base.argument;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * 参数储存器
 */
public final class ArgumentStore {

  public static ArgumentStore instance;

  public HashMap<String, ArgumentHolder> arguments = new HashMap<>();

  private ArgumentStore() {
  }

  public static ArgumentStore getInstance() {
    if (instance == null) {
      instance = new ArgumentStore();
    }
    return instance;
  }

  @NonNull
  public final ArgumentHolder getArgument(@NonNull String name) {
    // A missing name, or one mapped to null, gets a fresh holder stored under it. Later calls with
    // the same name return that same object, and the result is never null.
    ArgumentHolder holder = arguments.containsKey(name) ? arguments.get(name) : null;
    if (holder == null) {
      holder = new ArgumentHolder();
      arguments.put(name, holder);
    }
    return holder;
  }
}
