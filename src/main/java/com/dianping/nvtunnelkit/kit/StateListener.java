/*
 * Notified when the enabled flag flips. Its registrar installs the listener.
 */
package com.dianping.nvtunnelkit.kit;

public interface StateListener {
    void onEnabledChanged(boolean enabled);

    interface StateRegistrar {
        void setStateListener(StateListener listener);
    }
}
