/** Stand-in for the maker's Pike SDK reply bean base: a reply tells whether the server accepted the request. */
package com.dianping.sdk.pike.packet;

public abstract class BaseReplyBean extends BaseBean {
    public abstract boolean isSuccess();
}
