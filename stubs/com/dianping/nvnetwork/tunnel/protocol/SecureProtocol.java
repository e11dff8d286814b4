/** Stand-in for the maker's tunnel wire protocol: frames a packet as flag, secure, zip and MAC bytes, then the id, head and body, each with its length. */
package com.dianping.nvnetwork.tunnel.protocol;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class SecureProtocol {
    public enum DataPacketType {
        SECURE_INIT(1), HTTP_REQUEST(2), PIKE_BINARY_UP(3);

        private final int type;

        DataPacketType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public ByteBuffer encode(SecureProtocolData data) {
        byte[] id = data.id == null ? new byte[0] : data.id.getBytes(StandardCharsets.UTF_8);
        byte[] head = data.securePayload == null ? new byte[0] : data.securePayload;
        byte[] body = data.source == null ? new byte[0] : data.source;
        ByteBuffer buffer = ByteBuffer.allocate(4 + 2 + id.length + 4 + head.length + 4 + body.length);
        buffer.put((byte) data.flag).put((byte) (data.isSecure ? 1 : 0)).put((byte) data.zip).put((byte) data.macFlag);
        buffer.putShort((short) id.length).put(id);
        buffer.putInt(head.length).put(head);
        buffer.putInt(body.length).put(body);
        buffer.flip();
        return buffer;
    }
}
