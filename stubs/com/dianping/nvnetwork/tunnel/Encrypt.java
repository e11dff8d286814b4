/** Stand-in for the maker's tunnel encryption: the secure-handshake state a packet carries, the key manager of a tunnel and the cell that writes its secure packets. */
package com.dianping.nvnetwork.tunnel;

import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

public final class Encrypt {
    private Encrypt() {
    }

    /** The key material and handshake step of a secure packet; empty until the handshake fills it. */
    public static final class SecureProtocolData {
        public int step;
        public byte[] key;
        /** The packet's type (SecureProtocol.DataPacketType), request id, flags, head and body. */
        public int flag;
        public String id;
        public boolean isSecure;
        public int macFlag;
        public int zip;
        public byte[] securePayload;
        public byte[] source;
    }

    /** The key pair of a tunnel: made once by init, which tells the listener how it went. */
    public static class SocketSecureManager {
        public interface OnSocketSecureManagerEventLisenter {
            void onCreateB2KeyInfoEvent(boolean success, String msg, int code);

            void onSignB2KeyEvent(boolean success, String msg, int code);
        }

        public OnSocketSecureManagerEventLisenter listener;
        private volatile KeyPair keyPair;

        public boolean isEncrypted() {
            return keyPair != null;
        }

        public synchronized void init() {
            try {
                keyPair = KeyPairGenerator.getInstance("EC").generateKeyPair();
                if (listener != null) {
                    listener.onCreateB2KeyInfoEvent(true, "", 0);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onCreateB2KeyInfoEvent(false, String.valueOf(e), -1);
                }
            }
        }
    }

    /** Writes the secure packets of one connection to its output. */
    public static class SocketSecureCell {
        public final OutputStream out;
        private final SecureProtocol protocol = new SecureProtocol();

        public SocketSecureCell(OutputStream out) {
            this.out = out;
        }

        public void writeSecure(SecureProtocolData data) throws IOException {
            ByteBuffer buffer = protocol.encode(data);
            out.write(buffer.array(), buffer.position(), buffer.remaining());
            out.flush();
        }
    }
}
