/** Stand-in for the maker's old tunnel: the base of a tunnel channel, with the wire protocol its codecs frame packets in. */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvtunnelkit.kit.ChannelDelegate;

public class BaseTunnel extends ChannelDelegate {
    public final SecureProtocol protocol = new SecureProtocol();
}
