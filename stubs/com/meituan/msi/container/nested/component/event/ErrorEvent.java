/** Stand-in for the maker's JS bridge nested page view error event. */
package com.meituan.msi.container.nested.component.event;

public class ErrorEvent {
    public String containerId;
    public int errorCode;
    public String errorMsg;

    public ErrorEvent(String containerId, int errorCode, String errorMsg) {
        this.containerId = containerId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
