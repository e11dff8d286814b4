/** Stand-in for the maker's resource loader (mercury) bundle record from the check list: a named resource at a version. */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

@Keep
public class BundleData {
    public String name;
    public String version;

    @Override
    public String toString() {
        return "BundleData{name=" + name + ", version=" + version + '}';
    }
}
