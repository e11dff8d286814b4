/*
 * Estimates how many bytes statistics requests upload and download, and splits them by network
 * type. NetworkController calls recordRequest and recordResponse after each execute on the single
 * holder instance. Those calls add URL, header and body byte counts to a shared TrafficCounter
 * under its own monitor, as wifi traffic when the environment's "net" value is "WIFI" and
 * otherwise as mobile traffic. snapshotTraffic is separate and reads the system's own counters
 * into a new TrafficDetail.
 */
package com.meituan.android.common.statistics.network;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.t;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public final class NetworkTrafficTracker {

    public static final class TrafficTrackerHolder {
        /**
         * Created when the holder class is first loaded, which the class loader does exactly once.
         */
        public static final NetworkTrafficTracker instance = new NetworkTrafficTracker();

        private TrafficTrackerHolder() {
        }
    }

    /**
     * A point-in-time copy of system traffic counters. toString gives the fields comma-separated
     * in declaration order, with timestamp last.
     */
    public static final class TrafficDetail {
        public long wifiTx;
        public long wifiRx;
        public long mobileTx;
        public long mobileRx;
        public long totalTx;
        public long totalRx;
        public long mobileTotalTx;
        public long mobileTotalRx;
        public long uidTx;
        public long uidRx;
        public long timestamp;

        public TrafficDetail() {
        }

        public TrafficDetail(@NonNull TrafficDetail that) {
            this.wifiTx = that.wifiTx;
            this.wifiRx = that.wifiRx;
            this.mobileTx = that.mobileTx;
            this.mobileRx = that.mobileRx;
            this.totalTx = that.totalTx;
            this.totalRx = that.totalRx;
            this.mobileTotalTx = that.mobileTotalTx;
            this.mobileTotalRx = that.mobileTotalRx;
            this.uidTx = that.uidTx;
            this.uidRx = that.uidRx;
            this.timestamp = that.timestamp;
        }

        @NonNull
        @Override
        public final String toString() {
            return wifiTx + "," + wifiRx + "," + mobileTx + "," + mobileRx + "," + totalTx + "," + totalRx + "," + mobileTotalTx + "," + mobileTotalRx + "," + uidTx + "," + uidRx + "," + timestamp;
        }
    }

    /**
     * Accumulated request and response estimates. Updates happen while synchronized on the
     * counters object itself.
     */
    public static final class TrafficCounter {
        public long mobileUpload;
        public long mobileDownload;
        public long wifiUpload;
        public long wifiDownload;

        @NonNull
        @Override
        public final String toString() {
            return mobileUpload + "," + mobileDownload + "," + wifiUpload + "," + wifiDownload;
        }
    }

    public TrafficDetail trafficDetail;
    public final Object lock = new Object();

    @NonNull
    public final Gson gson = new Gson();
    @NonNull
    public final TrafficCounter counters = new TrafficCounter();

    private NetworkTrafficTracker() {
    }

    public static boolean isWifi() {
        // A missing environment map or "net" entry, or any other value, counts as mobile.
        final Map<String, String> envSnapshot = StatisticsManager.SingletonHolder.INSTANCE.getEnvironmentMap();
        final String net = envSnapshot != null ? envSnapshot.get("net") : null;
        return "WIFI".equals(net);
    }

    public final void recordRequest(@Nullable Request okhttpRequest) {
        long traffic;
        if (okhttpRequest == null) {
            traffic = 0L;
        } else {
            long urlBytes = ByteUtils.byteLength(okhttpRequest.url());
            long headerBytes = sumHeaderBytes(okhttpRequest.headers());
            RequestBody body = okhttpRequest.body();
            // The estimate is URL bytes plus header bytes plus the body's content length. For
            // example, a 40-byte URL, 120 header bytes and a 300-byte body add 460 to the upload
            // counter.
            traffic = urlBytes + headerBytes + (body == null ? 0L : body.contentLength());
        }
        // Requests that add up to zero or less are not counted, and neither is a null request.
        if (traffic <= 0L) {
            return;
        }
        boolean isWifi = isWifi();
        synchronized (counters) {
            if (isWifi) {
                counters.wifiUpload += traffic;
            } else {
                counters.mobileUpload += traffic;
            }
        }
    }

    public final void recordResponse(@Nullable Response<NetworkController.RealResponse> okhttpResponse) {
        long traffic;
        if (okhttpResponse == null) {
            traffic = 0L;
        } else {
            traffic = sumHeaderBytes(okhttpResponse.headers());
            NetworkController.RealResponse body = okhttpResponse.body();
            if (body != null) {
                try {
                    // The body is estimated by serializing the parsed RealResponse again with
                    // Gson, not from the raw bytes received. A body with status 200 becomes
                    // {"status":200}, which adds 14 bytes. A serialization error leaves only the
                    // header bytes.
                    traffic += ByteUtils.byteLength(gson.toJson(body));
                } catch (Exception ignore) {
                }
            }
        }
        if (traffic <= 0L) {
            return;
        }
        boolean isWifi = isWifi();
        synchronized (counters) {
            if (isWifi) {
                counters.wifiDownload += traffic;
            } else {
                counters.mobileDownload += traffic;
            }
        }
    }

    public static long sumHeaderBytes(@Nullable List<? extends t> headers) {
        // Sums byte lengths of each header's a and b values, skipping null entries. A null or
        // empty list gives 0.
        long bytes = 0;
        if (headers == null || headers.isEmpty()) {
            return bytes;
        }
        for (t header : headers) {
            if (header == null) {
                continue;
            }
            bytes += ByteUtils.byteLength(header.a);
            bytes += ByteUtils.byteLength(header.b);
        }
        return bytes;
    }

    @NonNull
    public final TrafficDetail snapshotTraffic(Context context) {
        TrafficDetail trafficDetail = new TrafficDetail();
        try {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            NetworkStats.Bucket mobile = networkStatsManager.querySummaryForUser(ConnectivityManager.TYPE_MOBILE, null, calendar.getTimeInMillis(), System.currentTimeMillis());
            trafficDetail.mobileTx = mobile.getTxBytes();
            trafficDetail.mobileRx = mobile.getRxBytes();

            NetworkStats.Bucket wifi = networkStatsManager.querySummaryForUser(ConnectivityManager.TYPE_WIFI, null, calendar.getTimeInMillis(), System.currentTimeMillis());
            trafficDetail.wifiTx = wifi.getTxBytes();
            trafficDetail.wifiRx = wifi.getRxBytes();
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            trafficDetail.totalTx = TrafficStats.getTotalTxBytes();
            trafficDetail.totalRx = TrafficStats.getTotalRxBytes();

            trafficDetail.mobileTotalTx = TrafficStats.getMobileTxBytes();
            trafficDetail.mobileTotalRx = TrafficStats.getMobileRxBytes();

            int uid = Process.myUid();
            trafficDetail.uidTx = TrafficStats.getUidTxBytes(uid);
            trafficDetail.uidRx = TrafficStats.getUidRxBytes(uid);
        } catch (Exception e) {
        }

        trafficDetail.timestamp = SystemClock.elapsedRealtime();

        return trafficDetail;
    }
}
