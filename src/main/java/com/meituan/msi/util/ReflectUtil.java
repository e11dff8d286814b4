/*
 * Invokes a method by name through reflection, forcing access first. Any lookup or invocation
 * failure gives null, which is also what a void or null-returning method yields.
 */
package com.meituan.msi.util;

import androidx.annotation.RestrictTo;

import java.lang.reflect.Method;

public final class ReflectUtil {

  public static <T> T invokeMethod(
      Class<?> clazz,
      String methodName,
      Object instance,
      Class<?>[] paramTypes,
      Object[] args) {
    Method method = null;
    try {
      // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones.
      method = clazz.getDeclaredMethod(methodName, paramTypes);
    } catch (Exception e) {
    }

    if (method != null) {
      try {
        method.setAccessible(true);
        return (T) method.invoke(instance, args);
      } catch (Throwable e) {
      }
    }

    return null;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public static Object invokeStaticByName(
      String className,
      String methodName,
      Class<?>[] paramTypes,
      Object[] args)
      throws ClassNotFoundException {
    // An unknown class name throws ClassNotFoundException instead of returning null.
    Class<?> clazz = Class.forName(className);
    return invokeMethod(clazz, methodName, null, paramTypes, args);
  }
}
