package com.dianping.sdk.pike;

import android.content.Context;

/** Stand-in for the maker's Pike long-connection SDK: the shared client (see PikeBaseClient). */
public class PikeClient extends PikeContext {
    protected PikeClient(Context context, PikeConfig config) {
        super(context, config);
    }

    public static PikeClient newClient(Context context, PikeConfig config) {
        return new PikeClient(context, config);
    }

    /** Supplies the device's union id each time Pike asks. */
    public interface UnionIdGetter {
        String unionid();
    }

    /** Set by init; null until Pike is initialised. */
    public static volatile PikeInitConfig initConfig;

    public static void init(PikeInitConfig config) {
        initConfig = config;
    }

    /** Runs a task on the Pike worker thread. */
    public static void execute(Runnable task) {
        PikeExecutor.post(task);
    }
}
