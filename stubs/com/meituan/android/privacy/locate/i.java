/**
 * Stand-in for the maker's privacy-checked locate loader wrapper (under its shrunk name): makes
 * loaders for a caller's token through the locate SDK's loader factory, and hands a lifecycle that
 * ends the loader to the holder it is given.
 */
package com.meituan.android.privacy.locate;

import android.content.Context;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.g;
import com.meituan.android.common.locate.loader.LocateOptionsImpl;
import com.meituan.android.privacy.locate.lifecycle.b_2;
import com.meituan.android.privacy.locate.lifecycle.c_2;

public final class i {
    public final String token;
    private final MasterLocator locator;
    private final b_2 holder;

    public i(String token, MasterLocator locator, b_2 holder) {
        this.token = token;
        this.locator = locator;
        this.holder = holder;
    }

    /** A wrapper bound to the context's lifetime, or null without a context or locator. */
    public static i e(Context context, String token, MasterLocator locator) {
        if (context == null || locator == null) {
            return null;
        }
        return new i(token, locator, null);
    }

    /** type 1: a single fix; other types keep delivering fixes until the loader stops. */
    public Loader<MtLocation> a(Context context, int type, LocateOptionsImpl options) {
        Loader<MtLocation> loader = new g(locator).d(context, type, options);
        if (loader != null && holder != null) {
            holder.a(new c_2(loader));
        }
        return loader;
    }
}
