/*
 * Forwards every write status change for a relative path straight to Logan's static handler.
 */
package com.dianping.networklog;

public final class LogWriteStatusListener implements LogStatusListener {

    @Override
    public void onStatusChanged(String relativePath, int status) {
        Logan.onListenerLogWriteStatus(relativePath, status);
    }

}
