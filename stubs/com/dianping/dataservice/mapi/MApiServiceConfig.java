// Stand-in for the mapi SDK's config holder: the app's MApiServiceProvider; this host installs none, so a plain one (no token, no user).
package com.dianping.dataservice.mapi;

public final class MApiServiceConfig {

    private static volatile MApiServiceProvider provider;

    public static MApiServiceProvider getProvider() {
        if (provider == null) {
            synchronized (MApiServiceConfig.class) {
                if (provider == null) {
                    provider = new MApiServiceProvider() {
                        @Override
                        public String token() {
                            return null;
                        }

                        @Override
                        public String newToken() {
                            return null;
                        }
                    };
                }
            }
        }
        return provider;
    }
}
