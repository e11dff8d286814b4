/*
 * Keeps netlabType and netlabValue in sync with the netlab_key_value entry of the shared CIP
 * storage. The constructor registers the instance as a storage change listener before its first
 * load, so any later edit to that key reloads both fields through a, and b clears them. The fields
 * are volatile so that reads on other threads see each reload.
 */
package com.sankuai.meituan.kernel.net.base;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.i0;
import com.sankuai.meituan.kernel.net.utils.NetworkUtils;

public class NetlabConfig implements i0 {
    public volatile int netlabType;
    public volatile String netlabValue;

    public NetlabConfig() {
        CIPStorageCenter center = NetworkUtils.getStorageCenter(NetEnv.application);
        center.registerCIPStorageChangeListener(this);
        loadConfig(center);
    }

    @Override
    public final void a(String fileName, String key) {
        // The center is rebuilt from the file name that changed, and changes to any other key are
        // ignored.
        CIPStorageCenter center = CIPStorageCenter.instance(NetEnv.application, fileName);
        if (TextUtils.equals("netlab_key_value", key)) {
            loadConfig(center);
        }
    }

    public final void resetValues() {
        // -1 and the empty string mark that no netlab setting is configured.
        this.netlabType = -1;
        this.netlabValue = "";
    }

    // The stored value has the form "<type>_<value>"
    public final void loadConfig(CIPStorageCenter cip) {
        String value = cip.getString("netlab_key_value", null);
        if (!TextUtils.isEmpty(value)) {
            // For example, "3_abc" gives type 3 and value "abc". "3_a_b" splits into three parts
            // and "x_abc" fails to parse, so both reset the fields to -1 and "".
            String[] split = value.split("_");
            if (split.length == 2) {
                try {
                    this.netlabType = Integer.valueOf(split[0]);
                    this.netlabValue = split[1];
                } catch (NumberFormatException e) {
                    resetValues();
                }
            } else {
                resetValues();
            }
        } else {
            resetValues();
        }
    }

    @Override
    public final void b() {
        resetValues();
    }
}
