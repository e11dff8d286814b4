/** Stand-in for the maker's network SDK (NV): the debug panel's record of a tunnel connection, made once per connection. */
package com.dianping.nvnetwork.debug;

public final class DebugInfo {
    public final long createdAt = System.currentTimeMillis();
}
