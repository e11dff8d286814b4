// dataservice callback's lifecycle hooks: told when its request starts and as it makes progress.
package com.dianping.dataservice;

public interface LifecycleCallback {
    void onStart();

    void onProgress();
}
