/**
 * Stand-in for the maker's web container (KNB) manager: the host's environment that pages read.
 * The host may set one; else it is read from the app's Mark environment and the last location.
 */
package com.sankuai.meituan.android.knb;

import com.meituan.mark.baseline.Mark;

public final class KNBWebManager {
    private static volatile IEnvironment environment;

    private KNBWebManager() {
    }

    public interface IEnvironment {
        String getCityId();

        String getLat();

        String getLng();

        String getUUID();

        String getUserId();

        String getUserToken();
    }

    public static void setEnvironment(IEnvironment env) {
        environment = env;
    }

    public static IEnvironment getEnvironment() {
        IEnvironment env = environment;
        return env != null ? env : MarkEnvironment.INSTANCE;
    }

    static final class MarkEnvironment implements IEnvironment {
        static final MarkEnvironment INSTANCE = new MarkEnvironment();

        @Override
        public String getCityId() {
            return String.valueOf(Mark.environment().cityId());
        }

        @Override
        public String getLat() {
            android.location.Location location = com.meituan.android.privacy.locate.h.b().c("knb");
            return location == null ? "0" : String.valueOf(location.getLatitude());
        }

        @Override
        public String getLng() {
            android.location.Location location = com.meituan.android.privacy.locate.h.b().c("knb");
            return location == null ? "0" : String.valueOf(location.getLongitude());
        }

        @Override
        public String getUUID() {
            return Mark.environment().uuid();
        }

        @Override
        public String getUserId() {
            return Mark.environment().userId();
        }

        @Override
        public String getUserToken() {
            return Mark.environment().userLoginToken();
        }
    }
}
