/** Stand-in for the maker's upgrade SDK manager: holds the app context and installed version code, its storage, and reports the last recorded install on init. */
package com.meituan.android.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.meituan.android.cipstorage.CIPStorageCenter;

public final class UpgradeManager {
    private static final UpgradeManager INSTANCE = new UpgradeManager();

    public Context context;
    public long versionCode;

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.getLongVersionCode();
        } catch (Exception ignored) {
        }
        new Thread(new InstallRecordTask(this), "upgrade-install-record").start();
    }

    public CIPStorageCenter getStorage() {
        return CIPStorageCenter.instance(context, "ddUpdate", 0);
    }
}
