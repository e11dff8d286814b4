/*
 * Runnable that closes the database of the given GearsCache's manager when the manager exists.
 * closeDatabase itself ignores a null or already closed database.
 */
package com.meituan.android.common.locate.cache;

public final class DbCloseTask implements Runnable {
    public final GearsCache gearsCache;

    public DbCloseTask(GearsCache gearsCache) {
        this.gearsCache = gearsCache;
    }

    @Override
    public void run() {
        LocationDbManager dbManager = gearsCache.dbManager;
        if (dbManager != null) {
            dbManager.closeDatabase();
        }
    }
}
