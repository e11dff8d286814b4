/** Stand-in for the maker's tunnel kit: a layer that turns messages to and from their wire form. */
package com.dianping.nvtunnelkit.codec;

public interface Codec {
}
