/** Stand-in for the maker's share SDK monitor base: a monitor reports under its event name. */
package com.sankuai.android.share.monitor;

public abstract class BaseMonitor {
    public abstract String getEventName();
}
