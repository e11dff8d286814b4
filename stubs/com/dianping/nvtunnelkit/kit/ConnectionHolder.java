/** Stand-in for the maker's tunnel kit: binds a pipeline's encoder and decoder to the one connection it is attached to. */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.codec.decoder.Decoder;
import com.dianping.nvtunnelkit.codec.encoder.Encoder;

public final class ConnectionHolder<C> {
    public final Encoder<C, ?, ?> encoder;
    public final Decoder<C, ?, ?> decoder;
    public volatile C connection;

    public ConnectionHolder(Encoder<C, ?, ?> encoder, Decoder<C, ?, ?> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public void attach(C connection) {
        this.connection = connection;
    }

    /** Detaches only the connection it holds. */
    public void detach(C connection) {
        if (this.connection == connection) {
            this.connection = null;
        }
    }
}
