/** Stand-in for the maker's resource loader: a resource's name and version, as a load reports them. */
package com.meituan.met.mercury.load.bean;

public final class ResourceNameVersion {
    private final String name;
    private final String version;

    public ResourceNameVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return name + "-" + version;
    }
}
