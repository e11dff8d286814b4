/*
 * Lazily created singleton holding a volatile config reference. The config is not assigned here,
 * so it stays null until set elsewhere.
 */
package com.meituan.metrics.laggy.respond.config;

public final class RespondLaggyConfigManager {
    private RespondLaggyConfigManager(){}
    public static volatile RespondLaggyConfigManager INSTANCE;
    public volatile RespondLaggyRemoteConfig respondLaggyConfig;
    public static RespondLaggyConfigManager getInstance(){
        // The second null check inside the lock, together with the volatile field, creates exactly
        // one instance even when threads race.
        if(INSTANCE==null){
            synchronized (RespondLaggyConfigManager.class){
                if(INSTANCE==null){
                    INSTANCE = new RespondLaggyConfigManager();
                }
            }
        }
        return INSTANCE;
    }
}
