/*
 * Abstract source of network request records that callers query by a begin/end time range. Each
 * record pairs a field map with a JSON payload, and @Keep preserves the class under code
 * shrinking.
 */
package com.meituan.metrics;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public abstract class AbsNetReportProvider {

    /**
     * 获取指定时间范围内的请求记录
     *
     * @param begin 起始时间
     * @param end   结束时间
     * @return 满足条件的请求记录
     */
    public abstract List<NetReportRecord> getByTimeRange(long begin, long end);

    /**
     * A plain mutable holder; the constructor stores the given map and JSON object as they are
     * passed in.
     */
    public static final class NetReportRecord {

        public Map<String, Object> fields;

        public JSONObject payload;

        public NetReportRecord(Map<String, Object> fields, JSONObject payload) {
            this.fields = fields;
            this.payload = payload;
        }
    }
}
