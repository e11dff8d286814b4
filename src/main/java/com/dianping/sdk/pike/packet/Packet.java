/*
 * Defines the wire packet and its command codes. The header has four fields (version, data,
 * requestId and command), which Gson serializes under short keys; the packet also carries raw
 * variableHeader and payload bytes. The bean constructor builds an outgoing packet by turning a
 * BaseBean into a JSON variable header and taking the bean's payload. The int constructor wraps
 * bytes that are already split apart and decodes the variable header into data as text. Most send
 * commands are odd, with their reply on the next even code.
 */
package com.dianping.sdk.pike.packet;

import com.dianping.sdk.pike.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Packet {

    public static final int PACKET_VERSION = 1;

    public static final int CMD_LB_SEND = 1;
    public static final int CMD_LB_REPLY = 2;
    public static final int CMD_LOGIN_SEND = 5;
    public static final int CMD_LOGIN_REPLY = 6;
    public static final int CMD_ADD_ALIAS_SEND = 7;
    public static final int CMD_ADD_ALIAS_REPLY = 8;
    public static final int CMD_LOGOUT_USER_ID_SEND = 9;
    public static final int CMD_LOGOUT_USER_ID_REPLY = 10;
    public static final int CMD_BIND_TAG_SEND = 11;
    public static final int CMD_BIND_TAG_REPLY = 12;
    public static final int CMD_MESSAGE_DOWN_SEND = 13;
    public static final int CMD_MESSAGE_DOWN_REPLY = 14;
    public static final int CMD_MESSAGE_UP_SEND = 15;
    public static final int CMD_MESSAGE_UP_REPLY = 16;
    public static final int CMD_LOGOUT_BIZ_ID_SEND = 23;
    public static final int CMD_LOGOUT_BIZ_ID_REPLY = 24;
    public static final int CMD_LOGIN_USER_ID_SEND = 25;
    public static final int CMD_LOGIN_USER_ID_REPLY = 26;
    public static final int CMD_BIZ_LOGIN_SEND = 33;
    public static final int CMD_BIZ_LOGIN_REPLY = 34;
    public static final int CMD_SYNC_SEND = 35;
    public static final int CMD_SYNC_REPLY = 36;
    public static final int CMD_RRPC_MESSAGE_DOWN_SEND = 37;
    public static final int CMD_RRPC_MESSAGE_DOWN_REPLY = 38;
    public static final int CMD_RRPC_MESSAGE_UP_SEND = 39;
    public static final int CMD_RRPC_MESSAGE_UP_REPLY = 40;
    public static final int CMD_CLIENT_STATUS_SEND = 41;
    public static final int CMD_RRPC_MESSAGE_DOWN_ACK_REPLY = 44;
    public static final int CMD_RRPC_CONSUME_REPORT_UP_SEND = 45;
    public static final int CMD_RRPC_CONSUME_REPORT_UP_REPLY = 46;


    // 协议头
    @Expose
    @SerializedName("v")
    public final int version;

    @Expose
    @SerializedName("d")
    public final String data;

    // 消息 id
    @Expose
    @SerializedName("r")
    public final String requestId;

    // 协议类型
    @Expose
    @SerializedName("c")
    public final int command;

    public byte[] buffer;
    public byte[] payload;
    public byte[] variableHeader;

    /**
     * Version falls back to PACKET_VERSION when the bean or its version is null, and command falls
     * back to 0 when there is no bean. getBytes uses the platform default charset. data stays
     * empty here, because the header travels in variableHeader instead.
     */
    public Packet(String requestId, BaseBean bean) {
        this.version = bean == null || bean.getVersion() == null ? PACKET_VERSION : bean.getVersion();
        this.requestId = requestId;
        this.bean = bean;
        this.command = bean != null ? bean.getCommand() : 0;
        this.payload = bean != null ? bean.getPayload() : null;
        this.variableHeader = bean != null ? JsonUtils.toJson(bean).getBytes() : null;
        this.data = "";
    }

    public Packet(int requestId, int command, byte[] variableHeader, byte[] payload) {
        version = PACKET_VERSION;
        // Non-positive ids become an empty string, so 0 gives "" and 42 gives "42".
        this.requestId = requestId > 0 ? String.valueOf(requestId) : "";
        this.command = command;
        this.payload = payload;
        this.variableHeader = variableHeader;
        // variableHeader must not be null here, because it is decoded into data with the platform
        // default charset.
        data = new String(variableHeader);
    }

    /**
     * Set only by the bean constructor; packets built from raw bytes leave it null.
     */
    public BaseBean bean;

    @Override
    public final String toString() {
        // Prints only the serialized header fields, leaving out the byte arrays and bean.
        return "Packet{" +
                "version=" + version +
                ", command=" + command +
                ", data='" + data + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }

}
