/** Stand-in for the maker's tunnel kit: the layer that turns wire data R2 read from connection C into a message R. */
package com.dianping.nvtunnelkit.codec.decoder;

import com.dianping.nvtunnelkit.codec.Codec;

public interface Decoder<C, R2, R> extends Codec {
}
