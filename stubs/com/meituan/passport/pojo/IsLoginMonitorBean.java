/** Stand-in for the maker's passport login-state monitor config bean: the sample rate and switches of the isLogin/token monitor, read by Gson. */
package com.meituan.passport.pojo;

public class IsLoginMonitorBean {
    public int sampleRate;
    public boolean enableIsLoginTokenMonitor;
    public boolean enableLoginTokenCheck;

    @Override
    public String toString() {
        return "IsLoginMonitorBean{sampleRate=" + sampleRate + ", enableIsLoginTokenMonitor=" + enableIsLoginTokenMonitor
                + ", enableLoginTokenCheck=" + enableLoginTokenCheck + '}';
    }
}
