/** Stand-in for the maker's Pike SDK packet bean: the base of messages that go through the send window (timeouts, retries). */
package com.dianping.sdk.pike.packet;

public abstract class MessageBaseSendBean extends BaseSendBean {
}
