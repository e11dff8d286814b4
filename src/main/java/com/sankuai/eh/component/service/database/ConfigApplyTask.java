/*
 * Task that feeds a config JSON into the ConfigStore singleton under the "ddd" channel and, when
 * asked, saves the resulting maps.
 */
package com.sankuai.eh.component.service.database;

import com.google.gson.Gson;
import com.sankuai.eh.component.service.utils.thread.TaskRunner;

public final class ConfigApplyTask implements TaskRunner.ThreadTask {
    public final boolean persist;
    public final String json;
    public final String channel;

    @Override
    public final void run() {
        String str = this.json;
        String str2 = this.channel;
        boolean z = this.persist;
        ConfigStore configStore = ConfigStore.INSTANCE;
        configStore.load(str, str2);
        // Both maps are written as JSON under the keys the ConfigStore constructor reads back, so
        // a later start restores them; with persist false they stay only in memory.
        if (z) {
            ConfigStorage.getStorage().setString("jinrong_ehc_cacheMap", new Gson().toJson(configStore.cacheMap));
            ConfigStorage.getStorage().setString("jinrong_ehc_dependencies", new Gson().toJson(configStore.dependencies));
        }
    }

    public ConfigApplyTask(String str, boolean z) {
        this.json = str;
        this.channel = "ddd";
        this.persist = z;
    }
}
