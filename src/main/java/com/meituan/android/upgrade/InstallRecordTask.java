/*
 * Reports whether the last recorded install actually took effect, once for each stored record. It
 * first builds the Horn-backed config, whose cached values may turn the monitor flag off. Only
 * after that does it read the stored install record, compare the running version with it, report
 * the result and delete the record.
 */
package com.meituan.android.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.upgrade.report.UpgradeReporter;

import java.util.HashMap;

public final class InstallRecordTask implements Runnable {
    public final UpgradeManager manager;

    @Override
    public final void run() {
        boolean monitorEnabled = UpgradeHornConfig.enableAddMonitor;
        Context context = UpgradeManager.getInstance().context;
        if (context != null) {
            // The storage center is assigned before the config is built so that parsing can save
            // the new-UI flag.
            UpgradeHornConfig.storageCenter = CIPStorageCenter.instance(context, "ddUpdateHorn", 0);
        }
        new UpgradeHornConfig();
        UpgradeManager upgradeManager = this.manager;
        if (UpgradeHornConfig.enableAddMonitor) {
            try {
                String lastInstallInfo = upgradeManager.getStorage().getString("key_last_install_info", "");
                if (!TextUtils.isEmpty(lastInstallInfo)) {
                    // format: targetVersionCode-installTime-originVersionCode-storeUpgrade
                    String[] parts = lastInstallInfo.split("-");
                    if (parts.length == 4) {
                        long targetVersionCode = Long.parseLong(parts[0]);
                        long installTime = Long.parseLong(parts[1]);
                        long originVersionCode = Long.parseLong(parts[2]);
                        String storeUpgrade = parts[3];
                        // An install counts as recent when the recorded install time is within one
                        // hour (3600000 ms).
                        boolean recent = System.currentTimeMillis() - installTime <= 3600000;
                        HashMap hashMap = new HashMap();
                        hashMap.put("originVersionCode", Long.valueOf(originVersionCode));
                        hashMap.put("storeUpgrade", storeUpgrade);
                        long versionCode = upgradeManager.versionCode;
                        // Result 4 means the app is still on the origin version. On the target
                        // version the result is 0 if recent and 1 otherwise; on any other version
                        // it is 2 if recent and 3 otherwise. For example, running the target
                        // version 30 minutes after install reports 0.
                        if (versionCode == originVersionCode) {
                            hashMap.put("result", 4);
                        } else if (versionCode == targetVersionCode) {
                            hashMap.put("result", Integer.valueOf(!recent ? 1 : 0));
                        } else {
                            hashMap.put("result", Integer.valueOf(!recent ? 3 : 2));
                        }
                        UpgradeReporter.getInstance().report("DDUpdateRealInstall", 1L, hashMap);
                        // The record is removed only after the report, so a record that fails to
                        // parse or does not have four parts stays in storage.
                        upgradeManager.getStorage().remove("key_last_install_info");
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public InstallRecordTask(UpgradeManager upgradeManager) {
        this.manager = upgradeManager;
    }
}
