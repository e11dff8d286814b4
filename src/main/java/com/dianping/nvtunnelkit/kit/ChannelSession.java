/*
 * Untyped connection manager that keeps a callbacks object alongside the dispatcher, encoder and
 * decoder handed to its superclass. ChannelDelegate reads its holders map, encoder and decoder for
 * each connection.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.codec.encoder.Encoder;
import com.dianping.nvtunnelkit.codec.decoder.Decoder;
import com.dianping.nvtunnelkit.core.Bindable;

public final class ChannelSession extends ConnectionManager<SocketConnection, Object, Object, Bindable<Object>, Object> {

    public final ChannelDelegate.Callbacks callbacks;

    public ChannelSession(Dispatcher dispatcher,
                          Encoder encoders,
                          Decoder decoders,
                          ChannelDelegate.Callbacks callbacks) {
        super(dispatcher, encoders, decoders);
        this.callbacks = callbacks;
    }

}
