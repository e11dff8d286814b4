/*
 * Process-wide static state shared by the module: application context, provider factory, storage,
 * location factory, config and a session cache. Code such as the login adapter reads these fields
 * directly, and only initialized and appContext are volatile, so writes to them are visible across
 * threads.
 */
package com.meituan.msi;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msi.api.font.FontCacheKeys;
import com.meituan.msi.defaultcontext.DefaultConfig;
import com.meituan.msi.location.LocationLoaderFactory;
import com.meituan.msi.provider.ProviderFactory;

import java.util.concurrent.ConcurrentHashMap;

public final class MsiGlobals {
    public static volatile boolean initialized;
    public static ProviderFactory providerFactory;
    public static int defaultLogLevel;
    public static CIPStorageCenter cipStorage;
    public static volatile Context appContext;
    public static DefaultConfig defaultContextProvider;
    public static LocationLoaderFactory locationFactory;
    public static FontCacheKeys fontManager;
    public static final ConcurrentHashMap sessionCache;
    public static boolean debugEnabled;

    static {
        // Static defaults: log level starts at -1, font keys get a fresh instance, debug is off
        // and the session cache starts empty.
        MsiGlobals.defaultLogLevel = -1;
        MsiGlobals.fontManager = new FontCacheKeys();
        MsiGlobals.debugEnabled = false;
        sessionCache = new ConcurrentHashMap();
    }
}
