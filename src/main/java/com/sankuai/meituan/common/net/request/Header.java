/*
 * Plain name and value pair handed to IRequestListener's intercept and onError.
 */
package com.sankuai.meituan.common.net.request;

public final class Header {
    public String name;
    public String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
