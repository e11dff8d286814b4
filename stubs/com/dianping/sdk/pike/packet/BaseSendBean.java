/** Stand-in for the maker's Pike SDK send bean base. */
package com.dianping.sdk.pike.packet;

public abstract class BaseSendBean extends BaseBean {
}
