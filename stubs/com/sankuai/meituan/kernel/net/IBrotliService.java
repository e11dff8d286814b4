/** Stand-in for the maker's network kernel: a brotli decoder that a transport (the Cronet fork) offers. */
package com.sankuai.meituan.kernel.net;

import java.io.File;
import java.io.IOException;

public interface IBrotliService {
    boolean isSupportBrotli();

    byte[] decodeData(byte[] body) throws BrotliException;

    /** Decodes a brotli file into the destination; 0 on success, else the decoder's code. */
    int unzipBrotliFile(File brFile, File destFile);

    /** A body that could not be decoded, with the decoder's code. */
    class BrotliException extends IOException {
        public final int code;

        public BrotliException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
