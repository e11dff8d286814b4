/*
 * Describes a package as bundle data plus a preset flag, name and root, read and written through
 * plain accessors; @Keep stops code shrinking from removing or renaming it.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

import androidx.annotation.Keep;

import com.meituan.met.mercury.load.bean.BundleData;

@Keep
public class MSCPackageInfo {
    private BundleData ddd;
    private boolean isPreset;
    private String name;
    private String root;

    @Override
    public String toString() {
        // Fields print in root, name, ddd, isPreset order rather than declaration order; ddd
        // appears through its own toString, or as null when unset.
        return "MSCPackageInfo{" +
                "root='" + root + '\'' +
                ", name='" + name + '\'' +
                ", ddd=" + ddd +
                ", isPreset=" + isPreset +
                '}';
    }

    public BundleData getDdd() {
        return ddd;
    }

    public boolean getIsPreset() {
        return isPreset;
    }

    public String getName() {
        return name;
    }

    public String getRoot() {
        return root;
    }

    public void setDdd(BundleData ddd) {
        this.ddd = ddd;
    }

    public void setIsPreset(boolean isPreset) {
        this.isPreset = isPreset;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoot(String root) {
        this.root = root;
    }
}
