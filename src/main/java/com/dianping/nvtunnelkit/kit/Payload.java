/*
 * Wraps a ByteBuffer so it can be bound and copied. copyFrom only reassigns the reference, so both
 * payloads then share one buffer, and the dirty flag is left unchanged.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.core.Bindable;

import java.nio.ByteBuffer;

public class Payload implements Bindable<Payload> {

    public ByteBuffer data;

    public boolean dirty = false;

    public Payload(ByteBuffer data) {
        this.data = data;
    }

    public ByteBuffer getBuffer() {
        return data;
    }

    @Override
    public void copyFrom(Payload s) {
        this.data = s.data;
    }

}
