/** Stand-in for the maker's tunnel kit: the layer that turns a message S for connection C into its wire form S2. */
package com.dianping.nvtunnelkit.codec.encoder;

import com.dianping.nvtunnelkit.codec.Codec;

public interface Encoder<C, S, S2> extends Codec {
}
