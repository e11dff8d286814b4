/*
 * Holds per-packet tracking fields. The constructor allocates secure protocol data only for type
 * 1, and every other type starts with mode 1 and no secure data.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

public final class PacketState {
    public int index;
    public long time;
    public int type;
    public int mode;
    public int size;
    public SecureProtocolData secureData;

    public PacketState(int type) {
        this.index = 0;
        this.type = type;
        // type 1 carries secure protocol data
        if (type == 1)
            this.secureData = new SecureProtocolData();
        else
            this.mode = 1;
    }

}
