/**
 * Stand-in for the maker's network-time SDK: the device clock corrected by the offset that one SNTP
 * query (RFC 4330, to pool.ntp.org, run in the background by syncTime) measured; uncorrected until
 * a query succeeded.
 */
package com.meituan.android.time;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class SntpClock {
    private static final String SERVER = "pool.ntp.org";
    private static final int PORT = 123;
    private static final int TIMEOUT_MS = 3000;
    /** Seconds from 1900 (NTP epoch) to 1970. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private static volatile long offsetMs;
    private static volatile boolean synced;

    private SntpClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMs;
    }

    /** Whether a query has measured the offset, so the time is the server's. */
    public static boolean isSynced() {
        return synced;
    }

    public static void syncTime(Context context) {
        Thread t = new Thread(SntpClock::query, "sntp-clock");
        t.setDaemon(true);
        t.start();
    }

    private static void query() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // LI 0, version 3, mode 3 (client)
            long requestTime = System.currentTimeMillis();
            writeTime(buffer, 40, requestTime);
            InetAddress address = InetAddress.getByName(SERVER);
            socket.send(new DatagramPacket(buffer, buffer.length, address, PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long originate = readTime(buffer, 24);
            long receive = readTime(buffer, 32);
            long transmit = readTime(buffer, 40);
            if (transmit == 0) {
                return;
            }
            offsetMs = ((receive - originate) + (transmit - responseTime)) / 2;
            synced = true;
        } catch (Exception ignored) {
            // No answer: the clock stays as it was.
        }
    }

    private static long read32(byte[] b, int off) {
        return ((long) (b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static long readTime(byte[] b, int off) {
        long seconds = read32(b, off);
        long fraction = read32(b, off + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private static void writeTime(byte[] b, int off, long time) {
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            b[off + i] = (byte) seconds;
            seconds >>= 8;
            b[off + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }
}
