/*
 * Loads classes from the given dex path, but hands any class whose name starts with
 * com.meituan.mtwebkit. to the context's class loader. Those types then resolve to the same Class
 * objects as in that loader.
 */
package com.meituan.mtwebkit.internal;

import dalvik.system.DexClassLoader;

public final class PluginClassLoader extends DexClassLoader {
    public final MTWebViewFromLocalStorageContext context;

    @Override
    public final Class<?> findClass(String name) throws ClassNotFoundException {

        // mtwebkit classes are shared with the context's class loader
        return name.startsWith("com.meituan.mtwebkit.") ? this.context.classLoader.loadClass(name) : super.findClass(name);
    }

    public PluginClassLoader(MTWebViewFromLocalStorageContext context, String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {

        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.context = context;
    }
}
