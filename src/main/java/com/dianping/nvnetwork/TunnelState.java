/*
 * Static tunnel state shared across threads: the closed flag and the current switch task.
 */
package com.dianping.nvnetwork;

public final class TunnelState {

    public static volatile boolean closed;
    public static volatile TunnelSwitchTask tunnel;

}
