/** Stand-in for the maker's Horn config SDK: starts and stops config sync and hands out its update handler. */
package com.meituan.android.common.horn.extra.sync;

public interface SyncCoordinator extends HornSyncController {
    SyncCallbackHandler getState();
}
