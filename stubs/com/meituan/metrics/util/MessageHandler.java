/** Stand-in for the metrics SDK's message handler: handles each message sent to it, in order, on its executor. */
package com.meituan.metrics.util;

import java.util.concurrent.ScheduledExecutorService;

public abstract class MessageHandler {
    public final ScheduledExecutorService executor;

    public MessageHandler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public static final class Message {
        public int what;
        public Object obj;
    }

    public abstract void handle(Message msg);

    public void send(int what, Object obj) {
        final Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handle(msg);
            }
        });
    }
}
