/*
 * Carries a check-list result as two lists: bundle entries in bundles and abandoned resources as
 * id and version pairs in bundlesToDel.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CheckListData {

    public List<BundleData> bundles;

    /**
     * 废弃资源
     */
    public List<ResourceIdVersion> bundlesToDel;

    @Override
    public String toString() {
        return "CheckListData{" + "bundles=" + bundles + ", bundlesToDel=" + bundlesToDel + '}';
    }
}
