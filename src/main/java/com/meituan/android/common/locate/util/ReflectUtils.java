/*
 * Calls a method by name on an object through reflection, deriving parameter types from the
 * runtime classes of the arguments and opening non-public methods. invokeGetHwTac is the same
 * lookup fixed to "getHwTac" and unboxed to int.
 */
package com.meituan.android.common.locate.util;

import java.lang.reflect.Method;

public final class ReflectUtils {

    public static Object invokeMethod(Object obj, String str, Object... args)
            throws Exception {
        Class<?> cls = obj.getClass();
        Class[] argsClass = new Class[args.length];
        int length = args.length;
        for (int i = 0; i < length; i++) {
            // A null argument throws NullPointerException here, since its class is needed.
            argsClass[i] = args[i].getClass();
            // Boxed Integer and Long are mapped to int and long so primitive-parameter methods
            // match; a method declared with an Integer parameter, or with double or boolean, is
            // not found.
            if (argsClass[i] == Integer.class) {
                argsClass[i] = Integer.TYPE;
            }
            if (argsClass[i] == Long.class) {
                argsClass[i] = Long.TYPE;
            }
        }

        // getDeclaredMethod searches only the object's own class, not superclasses; a miss throws
        // NoSuchMethodException to the caller.
        Method method = cls.getDeclaredMethod(str, argsClass);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(obj, args);
    }

    public static int invokeGetHwTac(Object obj, Object... args)
            throws Exception {
        Class<?> cls = obj.getClass();
        Class[] argsClass = new Class[args.length];
        int length = args.length;
        for (int i = 0; i < length; i++) {
            argsClass[i] = args[i].getClass();
            // Only Integer is mapped here, so a long argument looks for a Long parameter.
            if (argsClass[i] == Integer.class) {
                argsClass[i] = Integer.TYPE;
            }
        }

        Method method = cls.getDeclaredMethod("getHwTac", argsClass);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        // The cast unboxes the result; a null return throws NullPointerException.
        return (int) method.invoke(obj, args);
    }
}
