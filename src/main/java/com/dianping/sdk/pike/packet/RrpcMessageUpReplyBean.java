/*
 * Reply to an RRPC upstream message: a MessageUpReplyBean that reports command 36's neighbour code
 * 40.
 */
package com.dianping.sdk.pike.packet;

public class RrpcMessageUpReplyBean extends MessageUpReplyBean {

    @Override
    public final int getCommand() {
        return Packet.CMD_RRPC_MESSAGE_UP_REPLY;
    }
}
