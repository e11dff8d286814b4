/*
 * Runnable that removes the stored config file for one key, if present, and then marks that key as
 * deleted in HornStorage.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import java.io.File;

public final class DeleteTask implements Runnable {

    public final Context context;
    public final String key;

    public DeleteTask(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public void run() {
        HornStorage storage = HornStorage.getInstance(context);
        String key = this.key;
        // Any failure while locating or deleting the file is swallowed, so the key is still marked
        // deleted afterwards.
        try {
            File file = storage.getConfigFile(key);
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable ignored) {
        }
        HornStorage.getInstance(context).setDeleted(this.key, true);
    }
}
