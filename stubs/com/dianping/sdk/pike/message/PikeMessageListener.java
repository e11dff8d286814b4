package com.dianping.sdk.pike.message;

import java.util.List;

/** Stand-in for the maker's Pike long-connection SDK: gets the downstream messages of a client. */
public interface PikeMessageListener {
    void onMessageReceived(List<PikeMessage> messages);
}
