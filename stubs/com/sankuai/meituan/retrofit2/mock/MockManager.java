package com.sankuai.meituan.retrofit2.mock;

/** Stand-in for the maker's retrofit: mock settings; holds the device id supplier that mock requests carry. */
public final class MockManager {
    public volatile UuidSupplier uuidSupplier;

    /** Supplies the device uuid. */
    public interface UuidSupplier {
        String getUUID();
    }
}
