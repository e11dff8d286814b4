/** Stand-in for the maker's Pike SDK packet bean base: a command code, an optional version and payload, and the JSON it was last written to. */
package com.dianping.sdk.pike.packet;

public abstract class BaseBean {
    private transient String rawJson;

    public abstract int getCommand();

    /** Null means the packet keeps its default version. */
    public Integer getVersion() {
        return null;
    }

    public byte[] getPayload() {
        return null;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public String getRawJson() {
        return rawJson;
    }
}
