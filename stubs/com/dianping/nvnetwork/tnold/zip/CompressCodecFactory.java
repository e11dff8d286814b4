/** Stand-in for the maker's old tunnel compression: the head strategy and body codec of a compress type (2 gzip; 0, 3 and others plain: no header-table coder here). */
package com.dianping.nvnetwork.tnold.zip;

public final class CompressCodecFactory {
    private CompressCodecFactory() {}

    public static CompressStrategy createStrategy(int type) {
        return new CompressStrategy(type == 2);
    }

    public static CompressCodec createCodec(int type) {
        return new CompressCodec(type == 2);
    }
}
