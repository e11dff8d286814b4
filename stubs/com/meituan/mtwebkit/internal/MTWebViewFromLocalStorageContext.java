/** Stand-in for the maker's WebView engine context (engine loaded from local storage): mtwebkit classes come from the host's own class loader. */
package com.meituan.mtwebkit.internal;

public final class MTWebViewFromLocalStorageContext {
    /** How the engine's class preload went; 0: none ran (no engine package is loaded here). */
    public static volatile int classesPreloadState;
    public final ClassLoader classLoader = MTWebViewFromLocalStorageContext.class.getClassLoader();
}
