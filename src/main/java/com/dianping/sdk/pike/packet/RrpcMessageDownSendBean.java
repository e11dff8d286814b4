/*
 * RRPC form of a downstream message, tagged with command 37, that reports "pike_rrpc_ack_send" as
 * its ack send name.
 */
package com.dianping.sdk.pike.packet;

public class RrpcMessageDownSendBean extends MessageDownSendBean {

    @Override
    public final int getCommand() {
        return Packet.CMD_RRPC_MESSAGE_DOWN_SEND;
    }

    @Override
    public final String getAckSendName() {
        return "pike_rrpc_ack_send";
    }

}
