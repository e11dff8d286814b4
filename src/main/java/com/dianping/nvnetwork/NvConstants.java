/*
 * Holds the constant ZERO, assigned 0 in a static initializer; the private constructor blocks
 * instances.
 */
package com.dianping.nvnetwork;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * 静态常量
 */
public final class NvConstants {

    private NvConstants() {
    }

    public static final int ZERO;

    static {
        ZERO = 0;
        ByteBuffer.allocate(0);
        new ByteArrayOutputStream();
    }

}
