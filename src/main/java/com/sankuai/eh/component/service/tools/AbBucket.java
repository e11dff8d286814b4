/*
 * Chooses an A/B bucket number, checked in this order: a value stored in debug builds, then
 * overrideBucket, then a value from 0 to 99 hashed from the session identifier, else -1.
 */
package com.sankuai.eh.component.service.tools;

import android.text.TextUtils;

import com.sankuai.eh.component.service.AppSession;
import com.sankuai.eh.component.service.database.ConfigStorage;
import com.sankuai.eh.component.service.utils.ConfigFlags;

public final class AbBucket {
    // 指定的分桶，-1 表示未指定
    public int overrideBucket = -1;


    private AbBucket() {
    }


    /**
     * The instance is created when the holder class is first touched, which gives a lazy
     * singleton.
     */
    public static final class InstanceHolder {
        public static AbBucket instance = new AbBucket();

        private InstanceHolder() {
        }
    }


    public final int getBucket() {
        if (ConfigFlags.isDebug()) {
            String abBucket = ConfigStorage.getStorage().getString("jinrong_ehc_ab", "");
            // Only debug builds consult storage. A non-empty stored value wins, and a non-numeric
            // one makes parseInt throw.
            if (!abBucket.equals("")) {
                return Integer.parseInt(abBucket);
            }
        }
        if (overrideBucket != -1) {
            return overrideBucket;
        }
        if (!TextUtils.isEmpty(AppSession.getInstance().getIdentifier())) {
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder stays from 0 to
            // 99. For example, a hashCode of -7 becomes 2147483641, which gives 41.
            return (AppSession.getInstance().getIdentifier().hashCode() & Integer.MAX_VALUE) % 100;
        }
        return -1;
    }
}
