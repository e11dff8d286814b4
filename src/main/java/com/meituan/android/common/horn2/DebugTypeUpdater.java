/*
 * Adds or removes one config type in the persisted "debugType" string set, holding the storage's
 * cross-process lock while it reads and writes the set.
 */
package com.meituan.android.common.horn2;

import android.content.Context;

import com.meituan.android.common.horn2.storage.HornLocalStorage;
import com.meituan.android.common.horn2.storage.ProcessLock;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class DebugTypeUpdater implements Runnable {

    public final Context context;
    public final String type;
    public final boolean enable;

    public DebugTypeUpdater(Context context, String type, boolean enable) {
        this.context = context;
        this.type = type;
        this.enable = enable;
    }

    @Override
    public void run() {
        HornLocalStorage storage = HornRuntime.storage;
        storage.attachContext(context);
        // When disabling and no debug types are stored, nothing needs removing, so the lock is not
        // taken and nothing is written.
        if (enable || !storage.getDebugTypes().isEmpty()) {
            ProcessLock processLock = storage.processLock;
            try {
                processLock.lock();
                Set<String> debugTypes = storage.getDebugTypes();
                // A stored set that is not a HashSet is replaced by an empty one, so its entries
                // are not carried over; only the current type may then be added.
                if (!(debugTypes instanceof HashSet)) {
                    debugTypes = new HashSet<>();
                } else if (!enable) {
                    debugTypes.remove(type);
                }
                if (enable) {
                    debugTypes.add(type);
                }
                storage.getStorageCenter().setStringSet("debugType", debugTypes);
            } catch (IOException e) {
                storage.logger.reportError(e);
            } finally {
                processLock.unlock();
            }
        }
    }
}
