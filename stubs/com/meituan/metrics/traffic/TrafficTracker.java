/** Stand-in for the metrics SDK's request tracker: told of one request's headers, sizes, response and end. */
package com.meituan.metrics.traffic;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface TrafficTracker {
    void onError(Throwable e);

    void attachDetail(TrafficRecord.RequestInfo detail);

    void setRequestBodySize(long requestBodySize);

    void finish(long responseBodySize);

    void setRequestHeaders(String requestLine, Map<String, List<String>> headers);

    void onResponse(int responseCode, String responseMessage, Map<String, List<String>> headers);

    InputStream wrapResponseStream(InputStream inputStream);
}
