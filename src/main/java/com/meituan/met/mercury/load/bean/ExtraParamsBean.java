/*
 * Pairs a string key with an arbitrary value object; both are fixed by the constructor and exposed
 * only through toString.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

/**
 * 附加参数对象<br>
 */
@Keep
public class ExtraParamsBean {
    private String key;
    private Object value;

    public ExtraParamsBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "ExtraParamsBean{" + "key='" + key + '\'' + ", value=" + value + '}';
    }
}
