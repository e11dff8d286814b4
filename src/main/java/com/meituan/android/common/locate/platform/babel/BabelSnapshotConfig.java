/*
 * Sends a snapshot map through BabelReporter as one model whose log name, tag and report channel
 * all use the same fixed key. The caller's map is copied into a new HashMap for the model's option
 * field.
 */
package com.meituan.android.common.locate.platform.babel;

import com.sankuai.meituan.mapfoundation.babel.BabelModel;
import com.sankuai.meituan.mapfoundation.babel.BabelReporter;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class BabelSnapshotConfig {
    /**
     * 上报SDK快照数据
     */
    public static void reportSnapshot(ConcurrentHashMap snapshotMap) {
        BabelModel.BabelModelHolder modelHolder = new BabelModel.BabelModelHolder();
        modelHolder.model.log = "maplocatesdksnapshot";
        modelHolder.model.tag = "maplocatesdksnapshot";
        modelHolder.model.reportChannel = "maplocatesdksnapshot";
        modelHolder.model.lv4Local = true;
        // Because this is a copy, puts into the caller's map after this line do not reach the
        // reported model.
        modelHolder.model.option = new HashMap(snapshotMap);

        modelHolder.model.token = "YOUR_BABEL_TOKEN";
        BabelReporter.report(modelHolder.model);
    }
}
