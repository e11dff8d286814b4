/*
 * Calls a method named getNeighboringCellInfo on an arbitrary object through reflection, so the
 * call compiles without a static reference to the receiver's type.
 */
package com.meituan.android.privacy.interfaces;

import java.lang.reflect.Method;

public final class CellInfoInvoker {
    public static Object invokeNeighboringCellInfo(Object objectPointer, Object... args) throws Exception {
        Class paramsClazz = objectPointer.getClass();
        Class[] params = new Class[args.length];
        int i = 0;
        for (int len = args.length; i < len; i++) {
            // A null argument throws NullPointerException here, because the parameter types come
            // from the runtime classes of the arguments.
            params[i] = args[i].getClass();
            // Boxed Integer/Long arguments map to primitive parameter types
            if (params[i] == Integer.class) params[i] = int.class;
            if (params[i] == Long.class) params[i] = long.class;
        }
        // Searches only the receiver's own class, not its superclasses, so passing 5 finds only
        // getNeighboringCellInfo(int) declared there.
        Method method = paramsClazz.getDeclaredMethod("getNeighboringCellInfo", params);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(objectPointer, args);
    }
}
