/** Stand-in for the share SDK's base of callback beans: the response and the error of one request. */
package com.sankuai.android.share.common.bean;

import com.sankuai.meituan.retrofit2.Response;

public class CallbackBaseBean {
    public Response response;
    public Throwable t;
}
