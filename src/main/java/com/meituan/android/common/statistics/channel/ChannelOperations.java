/*
 * Declares the operations a reporting channel offers: queries about its name, blocked platforms,
 * enabled events, last report time and string parameters. It also declares report methods for page
 * views, cached batches, custom events, event info and session-scoped events, plus read and update
 * access to common headers.
 */
package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public interface ChannelOperations {
    // ==================== 基础接口 ====================
    String getChannelName();
    boolean isBlocked(String platform);
    boolean isEventEnabled(String eventName);
    long getLastReportTime();
    String getStringParam(String paramName);

    // ==================== 上报接口 ====================
    void reportPageView(String pageType, String pageName,
                        Map<String, Object> pageData, String reportId);

    /**
     * The queue parameter has the same type that EventCacheQueue.drainEvents returns. That method
     * gives a detached copy of the pending CacheEvent items, or null when the cache was empty.
     */
    void reportCachedEvents(Queue<EventCacheQueue.CacheEvent> eventQueue,
                              JSONObject extraData,
                              boolean enableSampling);

    void reportCustomEvent(String eventName,
                                 String eventId,
                                 Map<String, Object> eventData);

    void reportEventInfo(String infoId, EventInfo eventInfo);

    void reportEventWithSession(String eventKey,
                                String eventValue,
                                Map<String, Object> eventData,
                                String sessionId,
                                boolean forceSend);

    void reportWithFlag(String eventType,
                        String eventCategory,
                        Map<String, Object> eventParams,
                        String sessionId,
                        boolean isAsync);

    void reportWithPriority(String eventCode,
                                  String sessionId,
                                  Map<String, Object> params,
                                  String serviceId,
                                  int priority);

    void reportWithLevel(String namespace,
                               String serviceName,
                               Map<String, Object> metadata,
                               String group,
                               int level);

    // ==================== Map管理 ====================
    Map<String, String> getCommonHeaders();

    /**
     * Header updates take a key and an object-valued map, while getCommonHeaders returns plain
     * string-to-string pairs.
     */
    void updateHeaders(String key, Map<String, Object> headerMap);
}
