/*
 * Runnable that passes one downstream message bean to the service held by the given
 * MessageDownSendHandler, so the handling runs wherever the task is executed.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.packet.MessageDownSendBean;

public final class MessageDownTask implements Runnable {

    public final MessageDownSendHandler connection;
    public final MessageDownSendBean message;

    public MessageDownTask(MessageDownSendHandler connection, MessageDownSendBean message) {
        this.connection = connection;
        this.message = message;
    }

    @Override
    public void run() {
        connection.service.handleMessageDown(message);
    }
}
