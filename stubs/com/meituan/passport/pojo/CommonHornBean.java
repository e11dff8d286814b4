/** Stand-in for the maker's passport common login config bean: the switches of the "accountCommonLoginConfig_Android" config, read by Gson. */
package com.meituan.passport.pojo;

public class CommonHornBean {
    public boolean disableStandardCookie;
    public boolean enableUpdateHelp;
    /** Whether the recommended-account login pages show the agreement check. */
    public boolean recommendShowAgreement;
    /** Whether a logout check that times out lets the logout go on instead of failing. */
    public boolean enableLogoutWhenCheckTimeOut;

    @Override
    public String toString() {
        return "CommonHornBean{disableStandardCookie=" + disableStandardCookie + ", enableUpdateHelp=" + enableUpdateHelp + '}';
    }
}
