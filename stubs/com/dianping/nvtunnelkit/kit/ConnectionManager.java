/** Stand-in for the maker's tunnel kit: a channel's pipeline, holding its dispatcher, its codecs and one codec holder per open connection; read messages go to the dispatcher. */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.codec.decoder.Decoder;
import com.dianping.nvtunnelkit.codec.encoder.Encoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionManager<C, S, R, S2, R2> {
    public final Dispatcher<C, S, R> dispatcher;
    public final Encoder<C, S, S2> encoder;
    public final Decoder<C, R2, R> decoder;
    public final Map<C, ConnectionHolder<C>> holders = new ConcurrentHashMap<>();

    public ConnectionManager(Dispatcher<C, S, R> dispatcher, Encoder<C, S, S2> encoder, Decoder<C, R2, R> decoder) {
        this.dispatcher = dispatcher;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public String tag() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    public void onMessage(Object message) {
        if (dispatcher instanceof MessageListener) {
            ((MessageListener<?, ?>) dispatcher).onMessage(message);
        }
    }
}
