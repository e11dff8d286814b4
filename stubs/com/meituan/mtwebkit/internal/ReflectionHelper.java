/** Stand-in for the maker's WebView engine: calls a static method of an engine class by name, through reflection. */
package com.meituan.mtwebkit.internal;

import java.lang.reflect.Method;

public final class ReflectionHelper {
    private final Class<?> target;

    private ReflectionHelper(Class<?> target) {
        this.target = target;
    }

    /** One argument with the parameter type it is passed as. */
    public static final class Arg {
        final Object value;
        final Class<?> type;

        Arg(Object value, Class<?> type) {
            this.value = value;
            this.type = type;
        }
    }

    public static Arg arg(Object value, Class<?> type) {
        return new Arg(value, type);
    }

    public static ReflectionHelper load(String className, ClassLoader loader) throws ClassNotFoundException {
        return new ReflectionHelper(Class.forName(className, true, loader));
    }

    public Object invoke(String methodName, Arg... args) throws ReflectiveOperationException {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].type;
            values[i] = args[i].value;
        }
        Method method = target.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, values);
    }
}
