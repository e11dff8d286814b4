/*
 * Runs a quick location request. A singleton gathers candidate points from the system's last GPS
 * and network fixes, the SDK locator's last location and a fast locator, ranks them, and pushes
 * the chosen location to registered listeners together with a map of timing metrics.
 * requestLocation lazily creates the location manager and a looper thread, then runs startLocate
 * on that thread, which resets every metric, stamps requestStartTime and starts one worker thread
 * per cache source. Each worker validates its fix and posts onCandidatePoint to the handler, so
 * those rankings run one at a time on the looper thread. The metrics start at -1 and later hold
 * elapsed milliseconds or a negated invalid reason.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.content.Context;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.ble.ErrorLogger;
import com.meituan.android.common.locate.fusionlocation.bean.FusionCandiPoint;
import com.meituan.android.common.locate.locator.GearsLocateTask;
import com.meituan.android.common.locate.locator.LocatorState;
import com.meituan.android.common.locate.platform.logs.FusionBabelWrapper;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.util.CoordinateConverter;
import com.meituan.android.common.locate.util.GeoDistance;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.DefaultLocationManager;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;
import com.ztuni.impl.AppContextProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FastLocationManager {
    /**
     * Created lazily by getInstance with double-checked locking. It is volatile so that other
     * threads see a fully built object.
     */
    public static volatile FastLocationManager instance;
    /**
     * Elapsed-realtime base for firstTimeConsumingLoader. Left at 0, it makes that metric -2.
     */
    public long loaderStartTime;
    public DefaultLocationManager locationManager;
    /**
     * Set once by MtCacheTask. While it is non-null, later requests skip the SDK cache lookup.
     */
    public MtLocation mtCacheLocation;
    /**
     * The location chosen by the last ranking, after any coordinate conversion. It is replayed to
     * listeners added within 100 ms of a dispatch.
     */
    public volatile MtLocation lastFusionLocation;
    public Context context;
    public MasterLocator masterLocator;
    /**
     * Handler of the looper thread created in requestLocation. It is null until then, and while it
     * is null listener removal and candidate posting are skipped.
     */
    public volatile Handler handler;
    public LocatorState locatorState;
    /**
     * A single map reused for every listener call and refilled each time, so a listener holding on
     * to it sees its values change on the next dispatch.
     */
    public final HashMap<String, String> listenerExtras = new HashMap<>();
    /**
     * Per-source timing in ms since requestStartTime. -1 means not reported yet, and -2 or -3
     * means the fix was rejected for that isValid reason.
     */
    public volatile AtomicLong fastGearsTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong masterNlpTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong masterGearsTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong masterGpsTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong fromCacheTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong fromMtCacheTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong lastNlpTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong lastGpsTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong firstTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong firstTimeConsumingLoader = new AtomicLong(-1L);
    public volatile AtomicLong fusionTimeConsuming = new AtomicLong(-1L);
    public volatile AtomicLong initTimeConsuming = new AtomicLong(-1L);
    /**
     * Set when a ranking ended without a location. errorLocationType then holds the source code of
     * the point that triggered that ranking.
     */
    public volatile AtomicBoolean isErrorLocation = new AtomicBoolean();
    public volatile AtomicInteger errorLocationType = new AtomicInteger(-1);
    /**
     * Elapsed realtime of the last dispatch to listeners, which is the start of addListener's 100
     * ms replay window.
     */
    public volatile AtomicLong lastDispatchTime = new AtomicLong();
    public volatile AtomicLong requestStartTime = new AtomicLong();
    /**
     * The latest candidate per source code, for example 6 for the system GPS cache and 7 for the
     * system network cache. A newer point from the same source replaces the older one.
     */
    public final ConcurrentHashMap<Integer, FusionCandiPoint> candidatePoints = new ConcurrentHashMap<>();
    /**
     * Registered listeners in insertion order. addListener refuses duplicates and nulls.
     */
    public final ArrayList<LocationListener2> listeners = new ArrayList<>();
    // Set once a valid cached location arrived; ranking is skipped afterwards.
    public volatile AtomicBoolean cacheLocated = new AtomicBoolean();
    /**
     * Reused Runnables, one per cache source, which each startLocate runs on new threads.
     */
    public final GpsSystemCacheTask gpsCacheTask = new GpsSystemCacheTask();
    public final NetworkSystemCacheTask networkCacheTask = new NetworkSystemCacheTask();
    public final MtCacheTask mtCacheTask = new MtCacheTask();

    /**
     * Stores the point under its source code. Unless a valid cache location has already arrived,
     * it then picks a winner, may dispatch it, and reports the decision under QUICK-POSITION. With
     * refresh true the incoming point is the entry, and it loses only when the best other
     * candidate scores strictly higher and lies at least 50 m away. With refresh false the
     * highest-scoring stored candidate wins outright. The winner is converted if its coordinate
     * type is 0, stored in lastFusionLocation, and dispatched only when the incoming point passes
     * the configured age and accuracy limits.
     */
    public static void onCandidatePoint(FastLocationManager fastLocationManager, int source, FusionCandiPoint fusionCandiPoint, boolean refresh) {
        FusionCandiPoint entryPoint = fusionCandiPoint;
        long currentTimeMillis = System.currentTimeMillis();
        // Stored before the early return, so later rankings still see this point even when
        // cacheLocated stops this call.
        fastLocationManager.candidatePoints.put(source, fusionCandiPoint);
        if (fastLocationManager.cacheLocated.get()) {
            return;
        }
        ConcurrentHashMap<String, String> babelMap = new ConcurrentHashMap<>();
        babelMap.put("invokeTs", String.valueOf(currentTimeMillis));
        babelMap.put("refreshInvoke", String.valueOf(refresh));
        ArrayList<FusionCandiPoint> candidates = new ArrayList<>(fastLocationManager.candidatePoints.values());
        // A non-refresh point is ranked like any stored candidate rather than as the entry.
        if (!refresh) {
            entryPoint = null;
        }
        SingleFusionRanker ranker = SingleFusionRanker.getInstance();
        if (entryPoint != null) {
            babelMap.put("refreshInvokeInside", String.valueOf(true));
            // The entry is scored separately, so it is taken out of the rival list and not
            // compared with itself.
            candidates.remove(entryPoint);
        } else {
            babelMap.put("refreshInvokeInside", String.valueOf(false));
        }
        // With neither an entry nor any rival, nothing is chosen and the code falls through to the
        // error branch below.
        if (entryPoint == null && candidates.isEmpty()) {
            babelMap.put("rankMethod", "entry null candi empty");
            entryPoint = null;
        } else {
            // Strict > keeps the first of equally scored candidates, and the list follows the
            // map's values() order, not arrival order.
            int selectedPointScore = Integer.MIN_VALUE;
            FusionCandiPoint selectedPoint = null;
            for (FusionCandiPoint candidate : candidates) {
                int candidateScore = ranker.scorePoint(candidate, currentTimeMillis);
                if (candidateScore > selectedPointScore) {
                    selectedPointScore = candidateScore;
                    selectedPoint = candidate;
                }
            }
            // The value -2 is never compared, because the only comparison with entryScore happens
            // when an entry exists.
            int entryScore = -2;
            if (entryPoint != null) {
                entryScore = ranker.scorePoint(entryPoint, currentTimeMillis);
            }
            JSONArray candidateArray = new JSONArray();
            JSONObject selectionJson = new JSONObject();
            try {
                JSONObject entryJson = entryPoint != null ? LogUtils.locationToJson(entryPoint.location, currentTimeMillis) : null;
                if (entryJson != null) {
                    entryJson.put("pkind", entryPoint.getPointKind());
                    entryJson.put("score", entryPoint.getScore());
                    entryJson.put("scoreDetail", entryPoint.getScoreDetail());
                    entryJson.put("coord", entryPoint.getCoord());
                }
                // Appended even when it is null, so the first array slot always belongs to the
                // entry.
                candidateArray.put(entryJson);
                for (FusionCandiPoint candidate : candidates) {
                    JSONObject candidateJson = LogUtils.locationToJson(candidate.location, currentTimeMillis);
                    if (candidateJson != null) {
                        candidateJson.put("pkind", candidate.getPointKind());
                        candidateJson.put("score", candidate.getScore());
                        candidateJson.put("scoreDetail", candidate.getScoreDetail());
                        candidateJson.put("coord", candidate.getCoord());
                        candidateArray.put(candidateJson);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("SingleFusionRankerManager::inflateBabelInfo: "));
            }
            babelMap.put("candidates", candidateArray.toString());
            babelMap.put("selection", selectionJson.toString());
            if (entryPoint != null) {
                // A gears entry with accuracy of 60 m or better is kept without any score
                // comparison.
                if ("gears".equals(entryPoint.location.getProvider()) && entryPoint.location.getAccuracy() <= 60.0F) {
                    babelMap.put("rankMethod", "gears high confidence");
                } else if (selectedPoint == null) {
                    babelMap.put("rankMethod", "selection null");
                } else if (entryScore >= selectedPointScore) {
                    babelMap.put("rankMethod", "entry higher score");
                } else {
                    double distance = GeoDistance.vincentyDistance(entryPoint.location.getLatitude(), entryPoint.location.getLongitude(), selectedPoint.location.getLatitude(), selectedPoint.location.getLongitude());
                    babelMap.put("dist", String.valueOf(FusionCandiPoint.formatDistance(distance)));
                    // Example: the entry scores 40 and the best rival scores 55. If the rival is
                    // 30 m away the entry stays, and if it is 80 m away the rival becomes the
                    // winner.
                    if (distance < 50.0) {
                        babelMap.put("rankMethod", "tiny dist");
                    } else {
                        babelMap.put("rankMethod", "final selection");
                        entryPoint = selectedPoint;
                    }
                }
            } else {
                babelMap.put("rankMethod", "final selection");
                entryPoint = selectedPoint;
            }
        }
        // Replaces the empty selection logged above with the final choice.
        if (entryPoint != null) {
            JSONObject selectionJson = new JSONObject();
            try {
                selectionJson = LogUtils.locationToJson(entryPoint.location, currentTimeMillis);
                if (selectionJson != null) {
                    selectionJson.put("pkind", entryPoint.getPointKind());
                    selectionJson.put("score", entryPoint.getScore());
                    selectionJson.put("scoreDetail", entryPoint.getScoreDetail());
                    selectionJson.put("coord", entryPoint.getCoord());
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("FastLocationManager::setSelectionBabel: "));
            }
            if (selectionJson != null) {
                babelMap.put("selection", selectionJson.toString());
            }
        }
        MtLocation entryLocation;
        if (entryPoint != null && (entryLocation = entryPoint.location) != null) {
            MtLocation mtLocation;
            // Coordinate type 0 is converted; the original coordinates are kept in the extras.
            if (entryLocation.getCoordinateType() == 0) {
                // Conversion is applied to a new MtLocation, not to the candidate's own location
                // object.
                mtLocation = new MtLocation(entryPoint.location);
                CoordinateConverter.convert(mtLocation, mtLocation.getLatitude(), mtLocation.getLongitude());
                BaseBundle extras = mtLocation.getExtras();
                // Extras may be null, so a fresh Bundle is attached first so that the raw
                // coordinates have somewhere to go.
                if (extras == null) {
                    mtLocation.setExtras(new Bundle());
                    extras = mtLocation.getExtras();
                }
                extras.putDouble("gpslat", entryPoint.location.getLatitude());
                extras.putDouble("gpslng", entryPoint.location.getLongitude());
            } else {
                mtLocation = entryPoint.location;
            }
            fastLocationManager.lastFusionLocation = mtLocation;
            boolean allow;
            // Dispatch is gated on the point that triggered this call, not on the winner. Refresh
            // points use refreshMaxAge and refreshMaxAccuracy, and others use fastMaxAge and
            // fastMaxAccuracy. For example, an age of 5000 ms against a limit of 3000 blocks
            // dispatch, and the winner is still stored.
            if (fusionCandiPoint != null && fusionCandiPoint.location != null) {
                // Wall-clock milliseconds since the fix's own timestamp.
                long age = System.currentTimeMillis() - fusionCandiPoint.location.getTime();
                float accuracy = fusionCandiPoint.location.getAccuracy();
                FastLocationConfig fastLocationConfig = FastLocationConfig.getInstance(fastLocationManager.context);
                allow = refresh
                        ? age <= fastLocationConfig.refreshMaxAge && accuracy <= FastLocationConfig.getInstance(fastLocationManager.context).refreshMaxAccuracy
                        : age <= fastLocationConfig.fastMaxAge && accuracy <= FastLocationConfig.getInstance(fastLocationManager.context).fastMaxAccuracy;
            } else {
                allow = false;
            }
            if (allow) {
                babelMap.put("allow", String.valueOf(true));
                fastLocationManager.fusionTimeConsuming.set(SystemClock.elapsedRealtime() - fastLocationManager.requestStartTime.get());
                // Listeners receive the ranked winner, the same location that lastFusionLocation
                // holds.
                MtLocation dispatchLocation = mtLocation;
                // Each listener runs synchronously on this thread in turn.
                for (int i = 0; i < fastLocationManager.listeners.size(); i++) {
                    fastLocationManager.notifyListener(fastLocationManager.listeners.get(i), dispatchLocation);
                }
                // Stamped after the loop, so addListener's 100 ms window counts from the end of
                // dispatch.
                fastLocationManager.lastDispatchTime.set(SystemClock.elapsedRealtime());
            } else {
                babelMap.put("allow", String.valueOf(false));
            }
            // startLocate resets these to -1, so only the first ranking per request that produces
            // a location sets them.
            if (fastLocationManager.firstTimeConsuming.get() == -1L) {
                fastLocationManager.firstTimeConsuming.set(SystemClock.elapsedRealtime() - fastLocationManager.requestStartTime.get());
            }
            if (fastLocationManager.firstTimeConsumingLoader.get() == -1L) {
                fastLocationManager.firstTimeConsumingLoader.set(fastLocationManager.loaderStartTime == 0L ? -2L : SystemClock.elapsedRealtime() - fastLocationManager.loaderStartTime);
            }
        } else {
            // Reached when nothing was chosen or the chosen point had no location.
            fastLocationManager.isErrorLocation.set(true);
            fastLocationManager.errorLocationType.set(source);
        }
        // Sent on every call that gets past the cacheLocated check, whether or not anything was
        // dispatched.
        FusionBabelWrapper.getInstance().report(babelMap, "QUICK-POSITION");
    }

    /**
     * Removes the listener on the looper thread: directly when the caller is already on it,
     * otherwise by posting the removal. Before requestLocation has created the handler it does
     * nothing.
     */
    public final void removeListener(final LocationListener2 locationListener2) {
        if (this.handler == null) {
            return;
        }
        if (Thread.currentThread().getId() == this.handler.getLooper().getThread().getId()) {
            if (this.listeners.contains(locationListener2)) {
                this.listeners.remove(locationListener2);
            }
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (FastLocationManager.this.listeners.contains(locationListener2)) {
                    FastLocationManager.this.listeners.remove(locationListener2);
                }
            }
        });
    }

    // Returns 0 for a usable location, 2 for zero coordinates, 3 for a too large accuracy radius.
    public final int isValid(MtLocation mtLocation) {
        double latitude = mtLocation.getLatitude();
        double longitude = mtLocation.getLongitude();
        // Only the exact point 0,0 is rejected, so a zero latitude alone still passes.
        if (latitude == 0.0d && longitude == 0.0d) {
            LogUtils.log("isValid :latitude is 0 or NAN and longitude is 0 or NAN");
            return 2;
        }
        float accuracy = mtLocation.getAccuracy();
        float maxValidAccuracy = FastLocationConfig.getInstance(AppContextProvider.getContext()).maxValidAccuracy;
        // The comparison is strict, so an accuracy equal to the configured maximum is rejected
        // with reason 3.
        boolean accuracyValid = accuracy < maxValidAccuracy;
        if (!accuracyValid) {
            LogUtils.log("isValid :invalid accuracy");
        }
        return accuracyValid ? 0 : 3;
    }

    public final void requestLocation() {
        // Calls within 1000 ms of the last startLocate are ignored. requestStartTime starts at 0,
        // so a first call passes, and it is set inside startLocate, so a posted start that has not
        // yet run does not count. Example: a start at 10000 blocks a call at 10800, but one at
        // 11100 proceeds.
        if (SystemClock.elapsedRealtime() - this.requestStartTime.get() <= 1000L) {
            return;
        }
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        if (this.locationManager == null) {
            // Created once and then reused. Both system cache tasks return early while it is null.
            this.locationManager = Privacy.createLocationManager(this.context, "pt-0000000000000000");
        }
        if (this.handler == null) {
            // The looper thread is created on the first request and kept afterwards, and every
            // posted ranking runs on it.
            LooperThread looperThread = new LooperThread("fast_location_manager");
            looperThread.start();
            this.handler = new Handler(looperThread.getLooper());
        }
        if (this.handler != null) {
            // startLocate runs inline when the caller is already on the looper thread, and
            // otherwise it is posted so that it always runs there.
            if (Thread.currentThread().getId() == this.handler.getLooper().getThread().getId()) {
                startLocate();
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        FastLocationManager.this.startLocate();
                    }
                });
            }
        }
        // Measures only the setup in this method, not a startLocate that was posted.
        this.initTimeConsuming.set(SystemClock.elapsedRealtime() - jElapsedRealtime);
    }

    /**
     * Resets the per-request state before any source can report, so metrics and cacheLocated from
     * the previous request do not carry over. The three cache lookups then run on their own
     * threads and post their results back. The fast locator starts only when enabled in the config
     * and when no request of its own is already pending.
     */
    public final void startLocate() {
        this.isErrorLocation.set(false);
        this.errorLocationType.set(-1);
        this.firstTimeConsumingLoader.set(-1L);
        this.fastGearsTimeConsuming.set(-1L);
        this.masterNlpTimeConsuming.set(-1L);
        this.masterGearsTimeConsuming.set(-1L);
        this.masterGpsTimeConsuming.set(-1L);
        this.fromCacheTimeConsuming.set(-1L);
        this.fromMtCacheTimeConsuming.set(-1L);
        this.lastNlpTimeConsuming.set(-1L);
        this.lastGpsTimeConsuming.set(-1L);
        this.firstTimeConsuming.set(-1L);
        this.fusionTimeConsuming.set(-1L);
        this.cacheLocated.set(false);
        // Stamped before the workers start, so every elapsed metric is measured from this point.
        this.requestStartTime.set(SystemClock.elapsedRealtime());
        Jarvis.newThread("get_system_last_gps_loc_thread", this.gpsCacheTask).start();
        Jarvis.newThread("get_system_last_nlp_loc_thread", this.networkCacheTask).start();
        Jarvis.newThread("get_cached_location_loc_thread", this.mtCacheTask).start();
        if (FastLocationConfig.getInstance(this.context).enableFastLocator) {
            if (this.locatorState == null) {
                this.locatorState = new LocatorState(this.context);
            }
            LocatorState state = this.locatorState;
            // requestFlag stops a second GearsLocateTask from starting while one is pending. This
            // method only ever sets it.
            if (!state.requestFlag.get()) {
                state.requestFlag.set(true);
                new GearsLocateTask(state).execute();
            }
        }
    }

    public static FastLocationManager getInstance() {
        if (instance == null) {
            synchronized (FastLocationManager.class) {
                if (instance == null) {
                    instance = new FastLocationManager();
                }
            }
        }
        return instance;
    }

    private FastLocationManager() {
    }

    /**
     * Refills the shared extras with all metrics plus fusionTime_out, the time since the request
     * started, then calls the listener on the current thread. A null listener is ignored.
     */
    public final void notifyListener(LocationListener2 locationListener2, MtLocation mtLocation) {
        if (locationListener2 != null) {
            fillTimeConsuming(this.listenerExtras);
            this.listenerExtras.put("fusionTime_out", String.valueOf(SystemClock.elapsedRealtime() - this.requestStartTime.get()));
            locationListener2.onLocationChanged(mtLocation, this.listenerExtras);
        }
    }

    /**
     * Writes every metric as a string, overwriting any earlier values in the map.
     */
    public final void fillTimeConsuming(Map<String, String> map) {
        map.put("fastGearsTimeConsuming", String.valueOf(this.fastGearsTimeConsuming.get()));
        map.put("masterNlpTimeConsuming", String.valueOf(this.masterNlpTimeConsuming.get()));
        map.put("masterGearsTimeConsuming", String.valueOf(this.masterGearsTimeConsuming.get()));
        map.put("masterGpsTimeConsuming", String.valueOf(this.masterGpsTimeConsuming.get()));
        map.put("fromCacheTimeConsuming", String.valueOf(this.fromCacheTimeConsuming.get()));
        map.put("fromMtCacheTimeConsuming", String.valueOf(this.fromMtCacheTimeConsuming.get()));
        map.put("lastNlpTimeConsuming", String.valueOf(this.lastNlpTimeConsuming.get()));
        map.put("lastGpsTimeConsuming", String.valueOf(this.lastGpsTimeConsuming.get()));
        map.put("firstTimeConsuming", String.valueOf(this.firstTimeConsuming.get()));
        map.put("fusionTimeConsuming", String.valueOf(this.fusionTimeConsuming.get()));
        map.put("initTimeConsuming", String.valueOf(this.initTimeConsuming.get()));
        map.put("isErrorLocation", String.valueOf(this.isErrorLocation.get()));
        map.put("errorLocationType", String.valueOf(this.errorLocationType.get()));
        map.put("firstTimeConsumingLoader", String.valueOf(this.firstTimeConsumingLoader.get()));
    }

    // A listener added shortly after a dispatch gets the last fused location right away.
    public final void addListener(LocationListener2 locationListener2) {
        if (locationListener2 == null) {
            return;
        }
        if (this.listeners.contains(locationListener2)) {
            return;
        }
        MtLocation mtLocation = this.lastFusionLocation;
        // The window is under 100 ms of elapsed realtime. A listener added 50 ms after a dispatch
        // gets lastFusionLocation at once, while one added 150 ms after waits for the next
        // dispatch.
        if (SystemClock.elapsedRealtime() - this.lastDispatchTime.get() < 100L && mtLocation != null) {
            notifyListener(locationListener2, mtLocation);
        }
        this.listeners.add(locationListener2);
    }

    /**
     * Reads the system's last GPS fix on a worker thread and records its arrival time, or its
     * rejection reason, in lastGpsTimeConsuming. It then posts a SYS_CACHE candidate with source 6
     * and refresh false to the looper thread.
     */
    final class GpsSystemCacheTask implements Runnable {
        @Override
        public final void run() {
            DefaultLocationManager manager = FastLocationManager.this.locationManager;
            if (manager != null) {
                Location location = null;
                try {
                    // Any exception is treated the same as having no fix.
                    location = manager.getLastKnownLocation("gps");
                } catch (Exception e) {
                    // no cached system location available
                }
                if (location == null) {
                    // Without a fix, lastGpsTimeConsuming stays at -1.
                    return;
                }
                MtLocation mtLocation = new MtLocation(location);
                int invalidReason = FastLocationManager.this.isValid(mtLocation);
                if (invalidReason != 0) {
                    FastLocationManager.this.lastGpsTimeConsuming.set(-invalidReason);
                    return;
                }
                mtLocation.setFrom("system_cache");
                FastLocationManager.this.lastGpsTimeConsuming.set(SystemClock.elapsedRealtime() - FastLocationManager.this.requestStartTime.get());
                final FusionCandiPoint fusionCandiPoint = new FusionCandiPoint(mtLocation, FusionCandiPoint.PointKind.SYS_CACHE, mtLocation.getFrom(), "fast");
                if (FastLocationManager.this.handler == null) {
                    return;
                }
                FastLocationManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        FastLocationManager.onCandidatePoint(FastLocationManager.this, 6, fusionCandiPoint, false);
                    }
                });
            }
        }
    }

    /**
     * Works like the GPS task but for the network provider: it writes lastNlpTimeConsuming and
     * posts source 7.
     */
    final class NetworkSystemCacheTask implements Runnable {
        @Override
        public final void run() {
            DefaultLocationManager manager = FastLocationManager.this.locationManager;
            if (manager != null) {
                Location location = null;
                try {
                    location = manager.getLastKnownLocation("network");
                } catch (Exception e) {
                    // no cached system location available
                }
                if (location == null) {
                    return;
                }
                MtLocation mtLocation = new MtLocation(location);
                int invalidReason = FastLocationManager.this.isValid(mtLocation);
                if (invalidReason != 0) {
                    FastLocationManager.this.lastNlpTimeConsuming.set(-invalidReason);
                    return;
                }
                mtLocation.setFrom("system_cache");
                FastLocationManager.this.lastNlpTimeConsuming.set(SystemClock.elapsedRealtime() - FastLocationManager.this.requestStartTime.get());
                final FusionCandiPoint fusionCandiPoint = new FusionCandiPoint(mtLocation, FusionCandiPoint.PointKind.SYS_CACHE, mtLocation.getFrom(), "fast");
                if (FastLocationManager.this.handler == null) {
                    return;
                }
                FastLocationManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        FastLocationManager.onCandidatePoint(FastLocationManager.this, 7, fusionCandiPoint, false);
                    }
                });
            }
        }
    }

    /**
     * Takes the SDK locator's last location only while mtCacheLocation is null. Once that is set,
     * later requests post nothing from here and fromMtCacheTimeConsuming stays -1. The location
     * skips isValid, and it is posted as source 1 without setting cacheLocated.
     */
    final class MtCacheTask implements Runnable {
        @Override
        public final void run() {
            FastLocationManager manager = FastLocationManager.this;
            if (manager.mtCacheLocation == null) {
                MasterLocator locator = manager.masterLocator;
                if (locator != null) {
                    MtLocation lastLocation = locator.getLastMtLocation();
                    if (lastLocation != null) {
                        // Tags the object returned by the locator itself, not a new one.
                        lastLocation.setFrom("mt_cache");
                        FastLocationManager.this.mtCacheLocation = lastLocation;
                        FastLocationManager.this.fromMtCacheTimeConsuming.set(SystemClock.elapsedRealtime() - FastLocationManager.this.requestStartTime.get());
                        final FusionCandiPoint fusionCandiPoint = new FusionCandiPoint(lastLocation, FusionCandiPoint.PointKind.SDK_CACHE, lastLocation.getFrom(), "fast");
                        if (FastLocationManager.this.handler == null) {
                            return;
                        }
                        FastLocationManager.this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                FastLocationManager.onCandidatePoint(FastLocationManager.this, 1, fusionCandiPoint, false);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Callback for dispatched locations. The map is the manager's shared extras, refilled before
     * each call.
     */
    public interface LocationListener2 {
        void onLocationChanged(MtLocation mtLocation, Map<String, String> map);
    }
}
