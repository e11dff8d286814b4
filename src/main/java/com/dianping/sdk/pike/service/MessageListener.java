/*
 * Callback contract for downstream messages, with one method for received batches and another for
 * sent batches, each passed as a list.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.message.PikeDownstreamMessage;

import java.util.List;

public interface MessageListener {
    void onMessageReceived(List<PikeDownstreamMessage> messages);

    void onMessagesSent(List<PikeDownstreamMessage> messages);
}
