/*
 * Builds Retrofit services for the config endpoints and routes fetch tasks to per-item or batch
 * fetchers. Transport settings come from the cached "horn_refactor" config: the tunnel numbers,
 * sleep mode and gzip. createService loads them on first use, when the tunnel field it needs is
 * still -1. It picks the call factory from the tunnel number and the base URL from the service
 * kind, and adds mockInterceptor except on tunnel 2. dispatchTasks and dispatchTask split work by
 * whether the strategy syncs an entry, and pass that choice to the fetchers as their boolean flag.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.horn2.storage.CacheEntry;
import com.meituan.android.common.horn2.storage.ConfigStorage;
import com.meituan.android.common.horn2.storage.HornLocalStorage;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class HornServiceController {
    public static Object networkHook = new Object() {};

    public final HornManager config;
    public final ConfigStorage storage;
    public final ErrorReporter logger = new ErrorReporter("HornServiceController", 3);

    public HornServiceController(HornManager config, ConfigStorage storage) {
        this.config = config;
        this.storage = storage;
    }

    @GuardedBy("this")
    public volatile HornService hornService;

    @GuardedBy("this")
    public volatile HornService newHornService;

    @GuardedBy("this")
    public volatile HornService defaultHornService;

    @GuardedBy("this")
    public volatile HornService sleepHornService;

    /**
     * Created lazily by HornSyncScheduler.fetchTasks with double-checked locking on this
     * controller; volatile so the unlocked first check sees a fully published service.
     */
    @GuardedBy("this")
    public volatile IHorn3Service horn3Service;

    /**
     * The -1 values mark the tunnel settings as not yet loaded; createService checks them and
     * triggers loadTunnelConfig.
     */
    public int netTunnel = -1;
    public int newNetTunnel = -1;
    public int horn3NetTunnel = -1;
    public int sleepMode = -1;
    public Boolean gzipEnabled;

    /**
     * Fills every tunnel field at once, so the first createService call for any service kind loads
     * them all. An empty customer string, or JSON that fails to parse, gives the defaults 1, 1, 2,
     * 1 and gzip on. Keys missing from valid JSON take the same defaults one by one, so
     * {"horn3NetTunnel":3} yields horn3 tunnel 3 and the rest at their defaults.
     */
    public final void loadTunnelConfig() {
        CacheEntry refactorData = ((HornLocalStorage) storage).getCachedConfig("horn_refactor", 0);
        if (TextUtils.isEmpty(refactorData.customer)) {
            netTunnel = 1;
            newNetTunnel = 1;
            horn3NetTunnel = 2;
            sleepMode = 1;
            gzipEnabled = Boolean.TRUE;
        } else {
            try {
                JSONObject content = new JSONObject(refactorData.customer);
                netTunnel = content.optInt("hornNetTunnel", 1);
                newNetTunnel = content.optInt("hornNewNetTunnel", 1);
                horn3NetTunnel = content.optInt("horn3NetTunnel", 2);
                sleepMode = content.optInt("hornSleepMode", 1);
                gzipEnabled = content.optBoolean("hornGzip", true);
            } catch (Throwable t) {
                // fall back to defaults
                netTunnel = 1;
                newNetTunnel = 1;
                horn3NetTunnel = 2;
                sleepMode = 1;
                gzipEnabled = Boolean.TRUE;
            }
        }
    }

    /**
     * When the storage center's "isMock" flag is set, each request is rewritten to the mock host
     * over plain HTTP, keeping the original raw path and query. The original host and scheme
     * travel in MK headers, and mkunionid is added only when a UUID is available.
     */
    public final Interceptor mockInterceptor = new Interceptor() {
        @Override
        public final com.sankuai.meituan.retrofit2.raw.d_2 intercept(Interceptor.Chain chain) throws IOException {
            com.sankuai.meituan.retrofit2.j.b_2 realChain = (com.sankuai.meituan.retrofit2.j.b_2) chain;
            Request request = realChain.b;
            try {
                if (((HornLocalStorage) storage).getStorageCenter().getBoolean("isMock", false)) {
                    String url = request.url();
                    URI originURI = new URI(url);
                    HttpUrl.Builder builder = new HttpUrl.Builder()
                            .scheme("http")
                            .host("appmock.example")
                            .encodedPath(originURI.getRawPath())
                            .query(originURI.getRawQuery());
                    HttpUrl newUrl = builder.build();

                    Request.Builder newRequestBuilder = request.newBuilder()
                            .url(newUrl.toString())
                            .addHeader("MKOriginHost", originURI.getHost())  //设置原来的请求的Host地址
                            .addHeader("MKScheme", originURI.getScheme())//原来的请求的协议
                            .addHeader("MKTunnelType", "http")//设置隧道类型
                            .addHeader("MKAppID", "<MOCK_APP_ID>");
                    String mkuuid = HornRuntime.getHornInstance().getUuid().getUuid(HornRuntime.appContext);
                    if (!TextUtils.isEmpty(mkuuid)) {
                        newRequestBuilder.addHeader("mkunionid", mkuuid);
                    }
                    request = newRequestBuilder.build();
                }
            } catch (Throwable t) {
                // Any failure while building the mock request is reported and the request goes on
                // unchanged, since request is only reassigned after the builder completes.
                logger.reportError(t);
            }
            return realChain.a(request);
        }
    };

    /**
     * Chooses the tunnel field by service kind: IHorn3Service uses horn3NetTunnel, otherwise
     * isLegacyNet selects netTunnel and its absence newNetTunnel. Each branch loads with
     * double-checked locking under this object's monitor, so concurrent first calls load the
     * config only once.
     */
    public final <T> T createService(Class<T> serviceClass, boolean isLegacyNet, boolean isPikeNet) {
        int tunnel;
        if (serviceClass == IHorn3Service.class) {
            if (horn3NetTunnel == -1) {
                synchronized (this) {
                    if (horn3NetTunnel == -1) {
                        loadTunnelConfig();
                    }
                }
            }
            tunnel = horn3NetTunnel;
        } else if (isLegacyNet) {
            if (netTunnel == -1) {
                synchronized (this) {
                    if (netTunnel == -1) {
                        loadTunnelConfig();
                    }
                }
            }
            tunnel = netTunnel;
        } else {
            if (newNetTunnel == -1) {
                synchronized (this) {
                    if (newNetTunnel == -1) {
                        loadTunnelConfig();
                    }
                }
            }
            tunnel = newNetTunnel;
        }
        com.sankuai.meituan.retrofit2.raw.c_2.a callFactory;
        boolean isNvNetwork = false;
        // Tunnels 2 and 3 take a call factory looked up by name, and 2 also sets isNvNetwork;
        // every other value, including the default 1, falls to the default branch. With the
        // defaults, horn3 services use tunnel 2 and the others tunnel 1.
        switch (tunnel) {
            case 2:
                isNvNetwork = true;
                callFactory = com.meituan.android.singleton.l.c("defaultnvnetwork");
                break;
            case 3:
                callFactory = com.meituan.android.singleton.l.c("defaultokhttp");
                break;
            default:
                callFactory = com.sankuai.meituan.retrofit2.callfactory.urlconnection.a.c();
                break;
        }
        String baseUrl;
        // IHorn3Service and Pike-net services share one host; every other service uses the portal
        // host.
        if (serviceClass == IHorn3Service.class || isPikeNet) {
            baseUrl = "https://h.config.example/";
        } else {
            baseUrl = "https://portal.config.example/";
        }
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).callFactory(callFactory).from("Horn").addConverterFactory(GsonConverterFactory.create());
        // The mock interceptor is left out only for tunnel 2, so the mock switch does not affect
        // requests sent through that call factory.
        if (!isNvNetwork) {
            builder.addInterceptor(mockInterceptor);
        }
        return builder.build().create(serviceClass);
    }

    /**
     * Splits entries by config.strategy.shouldSync and handles each non-empty group the same way.
     * When allowFallback is true and HornBatchFetcher.batchFailed is set, each task is fetched
     * alone by a HornFetcher; otherwise the group goes to one HornBatchFetcher with source. The
     * fetcher flag is true only for the synced group, so entries [a, b] with only b synced give
     * batch [a] and batch [b].
     */
    @WorkerThread
    public final void dispatchTasks(@NonNull List<HornTask> entries, final String source, boolean allowFallback) {
        List<HornTask> tasks = new ArrayList<>();  // legacy entries
        // special entries
        List<HornTask> newEntries = new ArrayList<>();

        for (HornTask entry : entries) {
            if (config.strategy.shouldSync(entry.entry.name)) {
                newEntries.add(entry);
            } else {
                tasks.add(entry);
            }
        }

        if (!tasks.isEmpty()) {
            if (allowFallback && HornBatchFetcher.batchFailed) {
                HornFetcher fetcher = new HornFetcher(config, storage, false);
                for (HornTask task : tasks) {
                    fetcher.fetch(task);
                }
            } else {
                HornBatchFetcher fetcher = new HornBatchFetcher(storage, config, HornRuntime.appContext, false);
                fetcher.fetchBatch(tasks, source);
            }
        }
        if (!newEntries.isEmpty()) {
            if (allowFallback && HornBatchFetcher.batchFailed) {
                HornFetcher fetcher = new HornFetcher(config, storage, true);
                for (HornTask task : newEntries) {
                    fetcher.fetch(task);
                }
            } else {
                HornBatchFetcher fetcher = new HornBatchFetcher(storage, config, HornRuntime.appContext, true);
                fetcher.fetchBatch(newEntries, source);
            }
        }
    }

    /**
     * Single-entry counterpart of dispatchTasks that fetches directly, with no batch or fallback
     * check.
     */
    @WorkerThread
    public final void dispatchTask(@NonNull HornTask entry) {
        boolean isNewNet = config.strategy.shouldSync(entry.entry.name);
        HornFetcher fetcher = new HornFetcher(config, storage, isNewNet);
        fetcher.fetch(entry);
    }
}
