/*
 * Resolves a nested container provider for a type key by looking up the class name registered with
 * the service loader under the provider interface, creating an instance by reflection and caching
 * it per type. A cache hit returns at once. Otherwise the lock guards a second cache check, so
 * concurrent callers create one instance per type. Empty types, unregistered types and reflection
 * failures are logged and yield null. Failures are not cached, so the next call for that type
 * tries again.
 */
package com.meituan.msi.container.nested.core;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.msi.container.nested.api.NestedContainerProvider;
import com.meituan.msi.log.MsiLog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class NestedHelper {
  public static final ConcurrentHashMap providerCache = new ConcurrentHashMap();

  public static NestedContainerProvider getChildPageProvider(String type) {
    if (TextUtils.isEmpty(type)) {
      MsiLog.e("MSINestedHelper getMSINestedChildPageProvider type is empty");
      return null;
    }
    NestedContainerProvider provider = (NestedContainerProvider)providerCache.get(type);
    if (provider != null) {
      return provider;
    }
    // The registry maps an interface class name to a table of type keys and implementation class
    // names.
    Map<String, Map<String, String>> allServices = ServiceLoader.getAllServices();
    String pdName = NestedContainerProvider.class.getName();
    Map<String, String> pdMap = allServices.get(pdName);
    if (pdMap == null || !pdMap.containsKey(type)) {
      MsiLog.e("MSINestedHelper getMSINestedChildPageProvider type:" + type + " not found");
      return null;
    }
    synchronized (NestedHelper.class) {
      NestedContainerProvider instance = (NestedContainerProvider) providerCache.get(type);
      if (instance == null) {
        try {
          instance = (NestedContainerProvider) Class.forName(pdMap.get(type)).newInstance();
          providerCache.put(type, instance);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
          MsiLog.e("MSINestedHelper getMSINestedChildPageProvider type:" + type + " newInstance error:" + e.getMessage());
          return null;
        }
      }
      return instance;
    }
  }
}
