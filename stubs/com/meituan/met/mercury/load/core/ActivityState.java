// Stand-in for the mercury resource loader's process state: its storage channel (CIP storage of the application) and the activity in front with its uri.
package com.meituan.met.mercury.load.core;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.AppContextHolder;

public final class ActivityState {
    public static volatile String resumedActivityName;
    public static volatile String uriForActivity;

    public static CIPStorageCenter getStorage() {
        return CIPStorageCenter.instance(AppContextHolder.context, "mercury_load");
    }
}
