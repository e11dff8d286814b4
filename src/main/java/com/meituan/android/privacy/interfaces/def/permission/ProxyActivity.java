/*
 * An Activity created with new around another context and passed to
 * ActivityCompat.shouldShowRequestPermissionRationale by the rationale checks. Only
 * getPackageManager is forwarded, to the wrapped context.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * 只代理PackageManager的Activity，用于查询权限理由
 */
public final class ProxyActivity extends Activity {
    @NonNull
    public final Context baseContext;

    public ProxyActivity(@NonNull Context context) {
        baseContext = context;
    }

    @Override
    public final PackageManager getPackageManager() {
        return baseContext.getPackageManager();
    }
}
