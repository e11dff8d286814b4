/** Stand-in for the maker's tunnel kit: the options a tunnel session is made with. */
package com.dianping.nvtunnelkit.kit;

public class ConnectionOptions {
}
