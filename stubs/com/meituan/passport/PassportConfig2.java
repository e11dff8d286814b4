/** Stand-in for the maker's passport PassportConfig2: holds two login-ready conditions and tells a callback when both are met. */
package com.meituan.passport;

public class PassportConfig2 {
    public interface ReadyCallback {
        void onReadyChanged(boolean ready);
    }

    public boolean firstConditionMet;
    public boolean secondConditionMet;
    public ReadyCallback readyCallback;
}
