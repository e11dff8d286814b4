/** Stand-in for the maker's Horn config SDK: the handle of a sync, told when the synced configs were updated. */
package com.meituan.android.common.horn.extra.sync;

public interface SyncCallbackHandler {
    void notifyUpdate();
}
