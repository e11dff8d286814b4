/*
 * Wraps a ByteBuffer as a Payload and keeps its own buffer field, which getBuffer returns. assign
 * and copyFrom replace that field with the reference given by another payload's getBuffer.
 */
package com.dianping.nvbinarytunnel;

import com.dianping.nvtunnelkit.kit.Payload;

import java.nio.ByteBuffer;

public final class ByteBufferMessage extends Payload {
    public ByteBuffer buffer;

    @Override
    public final ByteBuffer getBuffer() {
        return this.buffer;
    }

    @Override
    public final void assign(Object msg) {
        // msg must be a Payload; any other object throws ClassCastException here.
        this.buffer = ((Payload)msg).getBuffer();
    }

    @Override
    public final void copyFrom(Payload src) {
        this.buffer = src.getBuffer();
    }

    public ByteBufferMessage(ByteBuffer bufff) {
        super(bufff);
        this.buffer = bufff;
    }
}
