/*
 * Gives access to the "jinrong_container" storage area: the key-value store for config settings,
 * plus pruning of its cached files.
 */
package com.sankuai.eh.component.service.database;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.v;
import com.sankuai.eh.component.service.AppSession;
import com.sankuai.eh.component.service.SessionInfo;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public final class ConfigStorage {
    // Deletes the files in the given folder whose names contain none of the given keys
    public static void deleteUnlisted(Set<String> set, String str) {
        SessionInfo session = AppSession.instance;
        // listFiles returns null when the folder is missing or unreadable, and the loop condition
        // then does nothing.
        File[] listFiles = CIPStorageCenter.requestFilePath(null, "jinrong_container", str, v.f).listFiles();
        for (int i = 0; listFiles != null && i < listFiles.length; i++) {
            boolean unlisted = true;
            Iterator<String> it = set.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // Matching is by substring, so key "ab" keeps a file named "xaby"; with an empty
                // key set every entry in the folder is passed to delete().
                if (listFiles[i].getName().contains(it.next())) {
                    unlisted = false;
                    break;
                }
            }
            if (unlisted) {
                listFiles[i].delete();
            }
        }
    }

    public static CIPStorageCenter getStorage() {
        SessionInfo session = AppSession.instance;
        return CIPStorageCenter.instance(null, "jinrong_container", 2);
    }
}
