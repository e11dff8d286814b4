/*
 * Declares the jumpToLauncher API method, which takes only a context, runs on the UI thread and is
 * marked extendable.
 */
package com.meituan.msi.api.jumptolauncher;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IJumpToLauncher extends IMsiApi {

    @MsiApiMethod(name = "jumpToLauncher", onUiThread = true, isExtendable = true)
    void jumpToLauncher(@NonNull ApiContext context);
}
