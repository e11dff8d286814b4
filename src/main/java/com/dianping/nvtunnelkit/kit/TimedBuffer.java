/*
 * Pairs a buffer with its creation time from System.nanoTime, which is only meaningful for
 * measuring elapsed time.
 */
package com.dianping.nvtunnelkit.kit;

import java.nio.ByteBuffer;

public final class TimedBuffer {

    public final long createdAt = System.nanoTime();
    public ByteBuffer buffer;
}
