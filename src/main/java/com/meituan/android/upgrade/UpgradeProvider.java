/*
 * Abstract source of the update model, the download URL and the file name for an upgrade.
 */
package com.meituan.android.upgrade;

public abstract class UpgradeProvider {
    public abstract UpgradeModel getUpdateModel();

    public abstract String getDownloadUrl();

    public abstract String getFileName();
}
