package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ClickActionValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's passport BaseParams: a sign-in request's parameters, with free extra
 * values that only the client reads (never sent) and the action (source) that asked for it.
 */
public class BaseParams extends RequestParams {
    private final HashMap<String, Object> extras = new HashMap<>();
    private String source;

    public void addParam(String key, ClickActionValue<String> value) {
        addThirdParam(key, value);
    }

    public ClickActionValue<String> getParam(String key) {
        if (thirdParams != null) {
            for (com.meituan.passport.pojo.KeyValue field : thirdParams) {
                if (key.equals(field.key)) {
                    return field.value;
                }
            }
        }
        return findFirstParam(key);
    }

    /** The request's fields as sent (see buildMap); empty when it is not valid. */
    public Map<String, Object> getParamMap() {
        Map<String, Object> map = buildMap();
        return map == null ? new HashMap<>() : map;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /** Puts the request's fields into the map that is sent. */
    public void putParams(Map<String, Object> params) {
        Map<String, Object> map = buildMap();
        if (map != null) {
            params.putAll(map);
        }
    }

    public Map<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();
        putParams(params);
        return params;
    }

    public Map<String, Object> getParams() {
        return buildParams();
    }

    /** Forgets the values the request holds. */
    public void clear() {
        releaseAll();
    }
}
