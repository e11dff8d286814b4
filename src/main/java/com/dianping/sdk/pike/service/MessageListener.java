package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.message.PikeMessage2;

import java.util.List;

/**
 * Both callbacks receive messages in batches as lists.
 */
public interface MessageListener {
    void onMessageReceived(List<PikeMessage2> messages);

    void onMessagesSent(List<PikeMessage2> messages);
}
