/** Stand-in for the maker's multiprocess IPC library: makes (once) and hands out the invoker of a class name. */
package com.android.meituan.multiprocess;

import com.android.meituan.multiprocess.invoker.AsyncInvoker;

import java.util.concurrent.ConcurrentHashMap;

public final class InvokerFactory {
    private static final ConcurrentHashMap<String, AsyncInvoker<?, ?>> INVOKERS = new ConcurrentHashMap<>();

    private InvokerFactory() {
    }

    /** The invoker of that class (made with its no-argument constructor), or null when it can't be made. */
    public static AsyncInvoker<?, ?> getInvoker(String className) {
        AsyncInvoker<?, ?> invoker = INVOKERS.get(className);
        if (invoker == null) {
            try {
                invoker = (AsyncInvoker<?, ?>) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                return null;
            }
            AsyncInvoker<?, ?> previous = INVOKERS.putIfAbsent(className, invoker);
            if (previous != null) {
                invoker = previous;
            }
        }
        return invoker;
    }
}
