/*
 * Socket factory whose five create methods all return DnsSocket, a Socket subclass that reports
 * each connect target to DnsCache. A socket from the no-argument createSocket is unconnected, so
 * its later connect calls go through the overrides here.
 */
package com.sankuai.meituan.common.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

public final class DnsSocketFactory extends SocketFactory {

    @Override // javax.net.SocketFactory
    public final Socket createSocket() throws IOException {
        return new DnsSocket();
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return new DnsSocket(host, port);
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
        return new DnsSocket(host, port, localAddress, localPort);
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        return new DnsSocket(inetAddress, port);
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        return new DnsSocket(inetAddress, port, localAddress, localPort);
    }

    /**
     * Inner, not static, so each instance is tied to the factory that created it.
     */
    public final class DnsSocket extends Socket {
        public DnsSocket() {
        }

        public DnsSocket(String host, int port) throws IOException {
            super(host, port);
        }

        public DnsSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
            super(host, port, localAddress, localPort);
        }

        public DnsSocket(InetAddress inetAddress, int port) throws IOException {
            super(inetAddress, port);
        }

        public DnsSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
            super(inetAddress, port, localAddress, localPort);
        }

        @Override // java.net.Socket
        public final void connect(SocketAddress socketAddress) throws IOException {
            // The address is recorded before connecting, so it stays cached even when
            // super.connect throws, for example on a timeout.
            DnsCache.getInstance().cacheAddress(socketAddress);
            super.connect(socketAddress);
        }

        @Override // java.net.Socket
        public final void connect(SocketAddress socketAddress, int timeout) throws IOException {
            // Same order as the one-argument connect: cache first, then connect with the caller's
            // timeout in milliseconds.
            DnsCache.getInstance().cacheAddress(socketAddress);
            super.connect(socketAddress, timeout);
        }
    }
}
