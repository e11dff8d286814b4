/** Stand-in for the maker's JS bridge Pike message event: the batch of messages received. */
package com.meituan.msi.pike;

import java.util.ArrayList;
import java.util.List;

public class PikeMessageResponse {
    public final List<Message> messageList = new ArrayList<>();

    public static class Message {
        public String bizId;
        public String messageId;
        public String content;
    }
}
