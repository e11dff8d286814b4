package dianping.com.nvlinker;

import android.content.Context;

import com.dianping.monitor.impl.CatReporter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import dianping.com.nvlinker.stub.IHorn;
import dianping.com.nvlinker.stub.IHornCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's NV linker: the app facts the network SDKs share (context, app id, the
 * union id and city from the host's provider) and the app's background state listeners.
 */
public final class NVLinker {
    private static volatile Context context;
    private static volatile int appId;
    private static volatile int fetchIpAppId;
    private static volatile ILikner linker;
    private static volatile boolean background;
    private static volatile CatReporter monitor;
    private static final List<AppBackgroundStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private NVLinker() {
    }

    public static synchronized void init(Context ctx, int id, ILikner provider) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        linker = provider;
    }

    public static boolean isLinkerInit() {
        return context != null && linker != null;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The CAT reporter the network SDKs send their pv4 records to, made on first use for the app
     * id and union id set here; null before init.
     */
    public static CatReporter getMonitor() {
        if (monitor == null && context != null) {
            synchronized (NVLinker.class) {
                if (monitor == null) {
                    monitor = new CatReporter(context, appId) {
                        @Override
                        public String getUnionid() {
                            return getUnionID();
                        }
                    };
                }
            }
        }
        return monitor;
    }

    /** The Horn config SDK, through which the network SDKs read their remote configs. */
    public static IHorn getHorn() {
        return new IHorn() {
            @Override
            public void register(String key, final IHornCallback callback) {
                Horn.register(key, new HornCallback() {
                    @Override
                    public void onChanged(boolean success, String result) {
                        callback.onChanged(success, result);
                    }
                });
            }

            @Override
            public String accessCache(String key) {
                return Horn.accessCache(key);
            }
        };
    }

    public static int getAppID() {
        return appId;
    }

    /** The app id used for IP fetches; 0 when none was set. */
    public static int getFetchIPAppId() {
        return fetchIpAppId;
    }

    public static void setFetchIPAppId(int id) {
        fetchIpAppId = id;
    }

    public static String getUnionID() {
        ILikner provider = linker;
        return provider == null ? "" : provider.getUnionID();
    }

    public static String getCityID() {
        ILikner provider = linker;
        return provider == null ? "" : provider.getCityID();
    }

    public static void registerBackgroundStateListener(AppBackgroundStateListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    /** Called by the host when the app goes to or leaves the background; tells every listener of a change. */
    public static void setBackground(boolean isBackground) {
        if (background == isBackground) {
            return;
        }
        background = isBackground;
        for (AppBackgroundStateListener listener : LISTENERS) {
            listener.onBackgroundStateChanged(isBackground);
        }
    }

    /** The host's provider of the union id and city. */
    public interface ILikner {
        String getUnionID();

        String getCityID();
    }

    public interface AppBackgroundStateListener {
        void onBackgroundStateChanged(boolean isBackground);
    }
}
