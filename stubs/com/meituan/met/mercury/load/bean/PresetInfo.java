/** Stand-in for the maker's resource loader (mercury) preset entry: a resource shipped with the app, by name and version. */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

@Keep
public class PresetInfo {
    public String name;
    public String version;

    @Override
    public String toString() {
        return "PresetInfo{name=" + name + ", version=" + version + '}';
    }
}
