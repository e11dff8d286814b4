/** Stand-in for the maker's risk-verification SDK: its remote switches. No remote config is fetched here, so every switch keeps its default (off). */
package com.meituan.android.yoda.horn;

public final class HornConfigManager {
    private static final HornConfigManager INSTANCE = new HornConfigManager();

    /** The switches as last received; the defaults until a config arrives. */
    public volatile YodaHornConfig config = new YodaHornConfig();
    /** Whether the encoder's output buffers are read as returned (on) or re-bounded first (off). */
    public volatile boolean rawEncoderBuffer;

    private HornConfigManager() {
    }

    public static HornConfigManager getInstance() {
        return INSTANCE;
    }

    /** With the FAQ page downgraded, a face error goes straight to the caller. */
    public boolean isFaqPageDowngrade() {
        return config.yoda_downgrade;
    }

    public boolean isEnabled() {
        return rawEncoderBuffer;
    }
}
