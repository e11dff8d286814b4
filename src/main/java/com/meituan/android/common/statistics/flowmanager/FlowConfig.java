/*
 * Holds the in-memory experiment config that filters statistics logs: blocked app names and
 * categories, whether logs without a bid are blocked, newly added cids, and a map from bid to a
 * set of cids. fileChanged compares an MD5 of the config file with the last one it computed.
 * applyConfig parses the JSON text into the sets, replacing them only when its "ut" value differs
 * from the stored utId. The sets are backed by concurrent maps, so other threads can read them
 * while a load is running.
 */
package com.meituan.android.common.statistics.flowmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.utils.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FlowConfig {
    /**
     * Hex MD5 of the file last hashed by fileChanged. It is null before the first hash and after a
     * failed one.
     */
    public String md5;

    /**
     * Written by FlowManager.loadConfig. The default 0 equals the time reported for a missing
     * file, so a file that has never existed is never loaded.
     */
    public long lastModified; //文件修改时间

    /**
     * -1 means no config has been applied yet. reset restores it, so the next applyConfig is
     * applied whatever its ut is, including 0 when "ut" is absent.
     */
    public long utId = -1L; //ut ID

    //是否屏蔽没有BID的日志
    public boolean emptyBidBlock = false;

    //屏蔽的appname名称合集
    @NonNull
    public final Set<String> blockAppNames = Collections.newSetFromMap(new ConcurrentHashMap<>());

    //屏蔽的日志category合集
    @NonNull
    public final Set<String> blockCategories = Collections.newSetFromMap(new ConcurrentHashMap<>());

    //新增cid合集
    @NonNull
    public final Set<String> newCidList = Collections.newSetFromMap(new ConcurrentHashMap<>());

    //bid映射合集
    @NonNull
    public final ConcurrentHashMap<String, Set<String>> bidLists = new ConcurrentHashMap<>();

    /**
     * The cache paired with this config. FlowManager's constructor links the two in both
     * directions.
     */
    public FlowManager.StatsCache cache;

    public FlowConfig() {
    }

    @NonNull
    public static Set<String> parseSet(@Nullable JSONArray array) {
        Set<String> values = new HashSet<>(array != null ? array.length() : 0);
        for (int ix = 0; array != null && ix < array.length(); ++ix) {
            String item = array.optString(ix);
            if (!TextUtils.isEmpty(item)) {
                values.add(item);
            }
        }

        return values;
    }

// ########################################################################
// 文件相关

    /**
     * 文件内容发生变更
     *
     * @param filePath 文件路径
     * @return true-发生了变更
     */
    public boolean fileChanged(String filePath) {
        File file = new File(filePath);
        // An empty path or a zero-length or missing file skips hashing and counts as changed, and
        // md5 is left as it was.
        if (!TextUtils.isEmpty(filePath) && file.length() > 0) {
            String hash;
            try (FileInputStream stream = new FileInputStream(file)) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int len;
                while ((len = stream.read(buffer)) != -1) {
                    md5.update(buffer, 0, len);
                }

                hash = ByteUtils.bytesToHex(md5.digest());
            } catch (Exception ignored) {
                // A read or digest failure counts as changed and clears md5, so the next
                // successful hash cannot match and is also reported as changed.
                hash = null;
            }

            if (hash != null && hash.equals(this.md5)) {
                return false;
            }
            // The hash is stored before returning true, so a second call on the same bytes returns
            // false.
            this.md5 = hash;
        }

        return true;
    }

    /**
     * Clears every filter and sets utId back to -1, but leaves md5, lastModified and cache
     * untouched.
     */
    public void reset() {
        this.utId = -1L;
        this.emptyBidBlock = false;
        this.blockAppNames.clear();
        this.blockCategories.clear();
        this.bidLists.clear();
        this.newCidList.clear();
    }
// ########################################################################

// ########################################################################
// 本地配置应用

    public void applyConfig(Context context, String content) {
        // Empty or null text clears all filters; readGzip returns null for a missing or unreadable
        // file.
        if (TextUtils.isEmpty(content)) {
            this.reset();
            return;
        }
        try {
            JSONObject root = new JSONObject(content);
            String configAppName = root.optString("app_name");
            // optLong yields 0 when "ut" is missing or not numeric.
            long utId = root.optLong("ut");
            // 配置指定了其他应用名时，无需修改
            if (!TextUtils.isEmpty(configAppName) &&
                    !configAppName.equalsIgnoreCase(ByteUtils.getAppName(context))) {
                return;
            }

            // The same ut keeps the existing sets even if other fields differ. Example: with 5
            // stored, a file with ut 5 is a no-op, while ut 6 resets everything and reloads.
            if (utId == this.utId) {
                return;
            }

            //重置实验并更新ut
            this.reset();
            this.emptyBidBlock = root.optBoolean("empty_bid_blk");
            // utId is stored before the lists are parsed, so if a later step throws, the sets
            // filled so far stay and the same ut is not applied again.
            this.utId = utId;

            //更新屏蔽的appname清单
            JSONArray blockAppNames = root.optJSONArray("blk_appnm");
            this.blockAppNames.addAll(parseSet(blockAppNames));

            //更新屏蔽的category清单
            JSONArray blockCategories = root.optJSONArray("blk_category");
            this.blockCategories.addAll(parseSet(blockCategories));

            //更新bid合批上报映射
            JSONObject bidMap = root.optJSONObject("bid");
            if (bidMap != null && bidMap.length() > 0) {
                // Each key becomes a bid mapped to its parsed cid set. A value that is not an
                // array gives an empty set.
                for (Iterator<String> it = bidMap.keys(); it.hasNext(); ) {
                    String bid = it.next();
                    Set<String> cidSet = parseSet(bidMap.optJSONArray(bid));
                    this.bidLists.put(bid, cidSet);
                }
            }

            //更新新增的cid上报清单
            JSONArray newCidList = root.optJSONArray("new_cid_list");
            this.newCidList.addAll(parseSet(newCidList));
        } catch (Throwable ignored) {
        }
    }
}
