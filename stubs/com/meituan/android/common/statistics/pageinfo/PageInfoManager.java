package com.meituan.android.common.statistics.pageinfo;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the analytics SDK's page registry: page records by key, and the page shown last.
 * A page added later refers back to the page that was current (its request id becomes the new
 * page's request ref id).
 */
public final class PageInfoManager {
    private static final PageInfoManager INSTANCE = new PageInfoManager();

    private final Map<String, PageInfo> pages = new ConcurrentHashMap<>();
    private volatile PageInfo current;

    public static PageInfoManager getInstance() {
        return INSTANCE;
    }

    /** Registers the page (once) and makes it the current page. */
    public synchronized PageInfo addPageInfo(String key, String ref) {
        if (key == null) {
            return null;
        }
        PageInfo info = pages.get(key);
        if (info == null) {
            PageInfo previous = current;
            info = new PageInfo(key, ref, UUID.randomUUID().toString(),
                    previous == null ? null : previous.getRequestId());
            pages.put(key, info);
        }
        current = info;
        return info;
    }

    public PageInfo getPageInfo(String key) {
        return key == null ? null : pages.get(key);
    }

    public PageInfo getCurrentPageInfo() {
        return current;
    }

    public String getCid(String key) {
        PageInfo info = TextUtils.isEmpty(key) ? current : getPageInfo(key);
        return info == null || info.getCid() == null ? "" : info.getCid();
    }

    public void setCid(String key, String cid) {
        PageInfo info = getOrAdd(key);
        if (info != null) {
            info.setCid(cid);
        }
    }

    public void setValLab(String key, Map<String, Object> valLab) {
        PageInfo info = getOrAdd(key);
        if (info != null) {
            info.setValLab(valLab);
        }
    }

    public void setDefaultChannelName(String key, String channelName) {
        PageInfo info = getOrAdd(key);
        if (info != null) {
            info.setChannelName(channelName);
        }
    }

    /** Forgets the page; the current page is kept as it is. */
    public void removePageInfo(String key) {
        if (key != null) {
            pages.remove(key);
        }
    }

    private synchronized PageInfo getOrAdd(String key) {
        if (key == null) {
            return null;
        }
        PageInfo info = pages.get(key);
        if (info == null) {
            info = new PageInfo(key, null, UUID.randomUUID().toString(),
                    current == null ? null : current.getRequestId());
            pages.put(key, info);
        }
        return info;
    }
}
