/*
 * Gathers channel and environment fields into the ChannelMap held by a shared ChannelData, and
 * starts periodic event reporting. The constructor builds an EventReportManager over the
 * process-wide EventDbHelper and schedules a repeating report task that depends on the process.
 * collectEnvironment reads fields from an IEnvironment, and mergeEnvironment copies them into the
 * channel map. getChannel fills the "ch" key from the APK when it is absent and caches it in the
 * same map. buildEventExtras asks an AbsEnvironment for per-event extras and replaces raw cell
 * coordinates with an encoded location.
 */
package com.meituan.android.common.statistics.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.Interface.AbsEnvironment;
import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.cache.EventDbHelper;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.report.ActiveDurationReportTask;
import com.meituan.android.common.statistics.report.EventReportManager;
import com.meituan.android.common.statistics.report.SubprocessReportTask;
import com.meituan.android.common.statistics.utils.CodecUtils;
import com.meituan.android.common.statistics.utils.MapUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelManager {
    /**
     * Static, so one single-thread executor is shared by every ChannelManager in the process.
     */
    public static final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();
    public final ChannelData channelData;
    public final Context context;
    public final EventDbHelper cache;
    @NonNull
    public final HashMap params;
    public final IEnvironment environment;
    @NonNull
    public final EventReportManager reporter;

    public ChannelManager(Context ctx, ChannelData ch, IEnvironment iEnv) {
        this.context = ctx;
        this.params = new HashMap();
        this.channelData = ch;
        this.environment = iEnv;
        this.cache = EventDbHelper.getInstance(ctx);
        this.reporter = new EventReportManager(ctx, this.cache, ch);
        // Only the main process runs the active-duration task. Other processes schedule the
        // subprocess task only when Statistics reports subprocess independence, and otherwise
        // start no periodic task here. Either task runs first with no delay, then 5000 ms after
        // each run ends.
        if (ProcessUtils.isMainProcess(ctx)) {
            reporter.mainExecutor.scheduleWithFixedDelay(new ActiveDurationReportTask(reporter), 0L, 5000L, TimeUnit.MILLISECONDS);
            return;
        }
        if (Statistics.isSubprocessIndependence()) {
            reporter.subprocessExecutor.scheduleWithFixedDelay(new SubprocessReportTask(reporter), 0L, 5000L, TimeUnit.MILLISECONDS);
        }
    }

    @NonNull
    public final Map<String, String> collectEnvironment(@NonNull IEnvironment iEnvironment) {
        // Keys are filled in order and any exception is swallowed, so the caller gets whatever was
        // added before the failing getter, possibly an empty map. The location and district keys
        // are added only for AbsEnvironment implementations.
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            MapUtils.putValue(hashMap, "appnm", iEnvironment.getAppName());
            MapUtils.putValue(hashMap, "ch", iEnvironment.getCh());
            MapUtils.putValue(hashMap, "lat", iEnvironment.getLat());
            MapUtils.putValue(hashMap, "lng", iEnvironment.getLng());
            MapUtils.putValue(hashMap, "uid", iEnvironment.getUid());
            MapUtils.putValue(hashMap, "logintype", iEnvironment.getLoginType());
            MapUtils.putValue(hashMap, "cityid", iEnvironment.getCityId());
            if (iEnvironment instanceof AbsEnvironment) {
                AbsEnvironment absEnvironment = (AbsEnvironment) iEnvironment;
                MapUtils.putValue(hashMap, "locate_tm", absEnvironment.getLocateTime());
                MapUtils.putValue(hashMap, "loc_info", absEnvironment.getLocateInfo());
                MapUtils.putValue(hashMap, "locate_city_id", absEnvironment.getLocateCityId());
                MapUtils.putValue(hashMap, "locate_district_id", absEnvironment.getLocateDistrictId());
                MapUtils.putValue(hashMap, "district_id", absEnvironment.getDistrictId());
                MapUtils.putValue(hashMap, "local_source", absEnvironment.getLocalSource());
                MapUtils.putValue(hashMap, "addr_type", absEnvironment.getAddressType());
                MapUtils.putValue(hashMap, "compass", absEnvironment.getCompass());
                MapUtils.putValue(hashMap, "cate_city_id", absEnvironment.getCateCityId());
            }
        } catch (Exception unused) {
        }
        return hashMap;
    }

    public final Map<String, String> mergeEnvironment() {
        try {
            // Returns the live channel map, not a copy. Environment values overwrite existing
            // keys, including a "ch" that getChannel may have cached earlier, and a null
            // environment leaves the map unchanged.
            IEnvironment iEnvironment = this.environment;
            if (iEnvironment != null) {
                this.channelData.data.putAll(collectEnvironment(iEnvironment));
            }
        } catch (Exception unused) {
        }
        return this.channelData.data;
    }

    // The channel name is taken from the first APK entry named "META-INF/mtchannel_<name>"
    public final String getChannel() {
        ChannelData channelData = this.channelData;
        // The first call with no "ch" key opens the APK and caches the result, and later calls
        // just read the map. If no matching entry exists, the entry has no underscore, or reading
        // the archive fails, "undefined" is stored and returned.
        if (!channelData.data.containsKey("ch")) {
            String str = "undefined";
            ApplicationInfo applicationInfo = channelData.context.getApplicationInfo();
            try (ZipFile zipFile = new ZipFile(applicationInfo.sourceDir)) {
                String name = "";
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String entryName = entries.nextElement().getName();
                    if (entryName.startsWith("META-INF/mtchannel")) {
                        name = entryName;
                        break;
                    }
                }
                // Everything after the first underscore is kept. For example,
                // "META-INF/mtchannel_abc_def" splits into "META-INF/mtchannel", "abc" and "def",
                // and the substring from index 19 gives "abc_def". An empty name splits into a
                // single element, so the default stays.
                String[] split = name.split("_");
                if (split.length >= 2) {
                    str = name.substring(split[0].length() + 1);
                }
            } catch (Exception unused) {
            }
            channelData.data.put("ch", str);
            return str;
        }
        return (String) channelData.data.get("ch");
    }

    public final Map<String, Object> buildEventExtras(String eventType, String category, String action, EventName eventName) {
        // Returns null when the environment is not an AbsEnvironment or supplies no extras.
        if (!(this.environment instanceof AbsEnvironment)) {
            return null;
        }
        Map<String, Object> extra = ((AbsEnvironment) this.environment).getEventExtraData(eventType, category, action, eventName);
        if (extra == null) {
            return null;
        }
        Object cell = extra.get("cell");
        // The map from the environment is modified in place: "lat" and "lng" are removed and
        // replaced by one encoded "loc" value. A missing coordinate reaches the encoder as the
        // string "null".
        if (cell instanceof Map) {
            Map<String, Object> cellMap = (Map<String, Object>) cell;
            Object longitude = cellMap.remove("lng");
            Object latitude = cellMap.remove("lat");
            cellMap.put("loc", CodecUtils.encodeLocation(String.valueOf(latitude), String.valueOf(longitude)).toString());
        }
        return extra;
    }
}
