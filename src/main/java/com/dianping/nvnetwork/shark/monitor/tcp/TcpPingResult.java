/*
 * Records one TCP probe's outcome: whether it was reachable, an error name and the connect time,
 * with readable toString text.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

public final class TcpPingResult {
    /**
     * Defaults stay when TcpPinger returns early for an empty host.
     */
    public boolean reachable = false;
    public String error = null;
    public long costTime = 0;

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("TcpPingResult{");
        sb.append("isReachable=").append(reachable);
        sb.append(", error='").append(error).append('\'');
        sb.append(", costTime=").append(costTime);
        sb.append('}');
        return sb.toString();
    }
}
