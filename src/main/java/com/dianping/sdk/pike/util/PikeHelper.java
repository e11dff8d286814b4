/*
 * Pike helpers that share nothing but this class. nextId hands out non-negative string ids from
 * one counter seeded at random. toSocketAddresses turns load-balancer entries, or a debug
 * "host:port" override, into socket addresses. isPinProcess checks the current process name
 * against "PinProcess".
 */
package com.dianping.sdk.pike.util;

import android.text.TextUtils;

import com.dianping.nvlbservice.LbServer;
import com.sankuai.common.utils.ProcessUtils;
import com.dianping.sdk.pike.PikeDebugConfig;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class PikeHelper {

    /**
     * A random seed makes each process start its ids at a different point; all nextId callers
     * share this counter.
     */
    public static final AtomicInteger idCounter = new AtomicInteger((new Random(System.nanoTime())).nextInt());

    public static String nextId() {
        // Keep the low 28 bits so the id is never negative; zero is skipped.
        int id = idCounter.getAndIncrement() & 0x0FFFFFFF;
        // Example: a counter value of 0x10000000 masks to 0, so the next value, 0x10000001, is
        // used and gives "1". After the counter wraps past Integer.MAX_VALUE, the mask still keeps
        // ids non-negative.
        return Integer.toString(id == 0 ? idCounter.getAndIncrement() & 0x0FFFFFFF : id);
    }

    public static List<SocketAddress> toSocketAddresses(List<LbServer> lbServers) {
        if (PikeDebugConfig.useCustomServer && !TextUtils.isEmpty(PikeDebugConfig.getCustomServer())) {
            String server = PikeDebugConfig.getCustomServer();
            int lastColon = server.lastIndexOf(":");
            return Collections.singletonList(
                    new InetSocketAddress(server.substring(0, lastColon), Integer.parseInt(server.substring(lastColon + 1))));
        } else {
            List<SocketAddress> list = new ArrayList<>();
            // A null server list gives an empty list, not null, so callers can always iterate the
            // result.
            if (lbServers == null) {
                return list;
            }
            for (LbServer server : lbServers) {
                list.add(server.address);
            }
            return list;
        }
    }

    public static boolean isPinProcess() {
        String currentProcessName = ProcessUtils.getCurrentProcessName();
        return "PinProcess".equals(currentProcessName);
    }
}
