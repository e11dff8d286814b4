/*
 * Static helpers that map numeric location type and scope codes to display names, and supply a
 * fixed iterator of coroutine main dispatcher factories.
 */
package com.meituan.msi.provider;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class ProviderHelper {

  @NonNull
  public static String getLocationTypeName(int type) {
    // An unknown type yields the literal string "null" rather than a null reference.
    String name = "null";
    switch (type) {
      case 1:
        name = "normal";
        break;
      case 2:
        name = "instant_forground";
        break;
      case 3:
        name = "instant_background";
        break;
      case 4:
        name = "timer";
        break;
    }
    return name;
  }

  @NonNull
  public static String getScopeName(int scope) {
    String name;
    switch (scope) {
      case 1:
        name = "城市";
        break;
      case 2:
        name = "全部美食";
        break;
      case 3:
        name = "全城";
        break;
      default:
        // Throwing null raises a NullPointerException for any scope other than 1 to 3.
        throw null;
    }
    return name;
  }

  @NonNull
  public static Iterator<MainDispatcherFactory> loadProviders() {
    try {
      // The only element is the Android factory, and any failure while building it is rethrown as
      // a ServiceConfigurationError.
      return Arrays.asList(new MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()}).iterator();
    } catch (Throwable t) {
      throw new ServiceConfigurationError(t.getMessage(), t);
    }
  }
}
