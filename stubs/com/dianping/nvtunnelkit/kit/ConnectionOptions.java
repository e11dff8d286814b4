/** Stand-in for the maker's tunnel kit: the options a tunnel session is made with. */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;

import java.util.List;

public class ConnectionOptions {
    public ConnectionConfig connectionConfig;
    public boolean compressEnabled;
    /** Hosts whose requests always go uncompressed; null excludes none. */
    public List<String> compressExcludedHosts;
}
