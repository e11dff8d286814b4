/*
 * One layer in a stack of channel layers. Lifecycle, pool and config calls pass straight to the
 * inner delegate. Connection, frame, response, session and state events go to whichever optional
 * handler is set, and are ignored when it is null. Incoming messages go to the pipeline session,
 * which also keeps one holder per open connection: registerConnection creates it and
 * onConnectionClosed removes it. Interface methods that take Object cast their arguments and call
 * typed overloads that subclasses can override.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.codec.encoder.Encoder;
import com.dianping.nvtunnelkit.codec.decoder.Decoder;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.conn.Connection;
import com.dianping.nvtunnelkit.core.Bindable;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.exception.ChannelException;
import com.dianping.nvtunnelkit.logger.Logger;

import java.net.SocketAddress;

public abstract class ChannelDelegate<C extends SocketConnection, S, R, S2 extends Bindable<? super S2>, R2> implements
        ChannelLayer, Encoder<C, S, S2>, Decoder<C, R2, R> {


    /**
     * Shared session whose holders map, encoder and decoder back per-connection state. While it is
     * null, messages are dropped and no holders are created or removed.
     */
    public ChannelSession pipeline;

    /**
     * Next inner layer. Every lifecycle, pool and config call is forwarded here with no null
     * check, so this must be set before start, connect, close or the other forwarding calls, or
     * they throw NullPointerException.
     */
    public ChannelLayer<C, ? super S2, R2> delegate;

    public ConnectionListener<C> connectionListener;

    public FrameHandler<C, S> frameHandler;

    public ResponseHandler<C, S, R> responseHandler;

    public SessionHandler<C, S> sessionHandler;

    public ConnectionFactory<C> connectionFactory;

    public StateListener stateListener;


    public interface Callbacks<S2, S> {

    }


    // Walks down the chain of delegates to the innermost layer.
    public final LeafConnection<C> findConnection() {
        // The walk starts one level down, so this layer itself is never returned. A null delegate
        // fails both instanceof tests and yields null.
        ChannelLayer<C, ?, ?> channel = this.delegate;

        // Example: this -> A (a ChannelDelegate) -> B (a LeafConnection). The loop moves to B,
        // stops because B is not a delegate, and B is returned. If the innermost layer is not a
        // LeafConnection, the result is null.
        while (channel instanceof ChannelDelegate) {
            channel = ((ChannelDelegate<C, ?, ?, ?, ?>) channel).delegate;
        }

        if (channel instanceof LeafConnection) {
            return (LeafConnection<C>) channel;
        } else {
            return null;
        }
    }



    /**
     * Returns null when no factory is set. createConnection routes through this method, so a
     * subclass can override this typed hook.
     */
    public C createConnectionInternal(ConnectionConfig config, SocketAddress address) {
        return this.connectionFactory != null ? this.connectionFactory.createConnection(config, address) : null;
    }

    public void onConnectionOpened(C connection) {
        if (this.connectionListener != null) {
            this.connectionListener.onConnectionOpened(connection);
        }

    }

    /**
     * The holder is removed and detached before the listener runs, so the listener sees the
     * connection already gone from pipeline.holders. A connection that was never registered only
     * reaches the listener.
     */
    public void onConnectionClosed(C connection) {
        if (this.pipeline != null) {
            ConnectionHolder holder = (ConnectionHolder) pipeline.holders.remove(connection);
            if (holder != null) {
                holder.detach(connection);
            }
        }

        if (this.connectionListener != null) {
            this.connectionListener.onConnectionClosed(connection);
        }

    }

    public void onConnectionFailed(C connection, Throwable throwable) {
        if (this.connectionListener != null) {
            this.connectionListener.onConnectionFailed(connection, throwable);
        }

    }

    /**
     * The cast to S is unchecked because S erases to Object, so a wrong session type is not caught
     * here. Returns null when no session handler is set.
     */
    public C findSession(Object session) {
        return sessionHandler != null ? sessionHandler.findSession((S) session) : null;
    }

    @Override
    public final void updateSession(Object session, Object conn) {
        if (sessionHandler != null) {
            sessionHandler.updateSession((S) session, (C) conn);
        }

    }

    public void bindSession(S session, C connection) {
        if (sessionHandler != null) {
            sessionHandler.bindSession(session, connection);
        }
    }

    /**
     * The casts give the arguments static types S and C, so overload resolution picks the typed
     * bindSession instead of recursing into this one. onFrameFlags, onFrame, onResponse and
     * isWritable follow the same pattern.
     */
    @Override
    public void bindSession(Object session, Object connection) {
        bindSession((S) session, (C) connection);
    }

    public void onFrameFlags(S s, C connection, byte flags) {
        if (frameHandler != null) {
            frameHandler.onFrameFlags(s, connection, flags);
        }
    }

    @Override
    public void onFrameFlags(Object s, Object connection, byte flags) {
        onFrameFlags((S) s, (C) connection, flags);
    }

    public void onFrame(S session, C connection, long number, int size, byte type) {
        if (frameHandler != null) {
            frameHandler.onFrame(session, connection, number, size, type);
        }
    }

    @Override
    public void onFrame(Object session, Object connection, long number, int size, byte type) {
        onFrame((S) session, (C) connection, number, size, type);
    }


    public void onResponse(R r, C connection, int length) {
        if (responseHandler != null) {
            responseHandler.onResponse(r, connection, length);
        }
    }

    @Override
    public void onResponse(Object r, Object connection, int length) {
        onResponse((R) r, (C) connection, length);
    }

    @Override
    public void onWriteError(Object session, ChannelException e) {
        if (responseHandler != null) {
            responseHandler.onWriteError((S) session, e);
        }
    }

    /**
     * Without a session handler, every session counts as not writable.
     */
    public boolean isWritable(S session, C connection) {
        if (sessionHandler != null) {
            return sessionHandler.isWritable(session, connection);
        }
        return false;
    }

    @Override
    public boolean isWritable(Object session, Object connection) {
        return isWritable((S) session, (C) connection);
    }

    @Override
    public void onSessionClosed(Object s) {
        if (sessionHandler != null) {
            sessionHandler.onSessionClosed((S) s);
        }
    }

    @Override
    public final void onSessionError(Throwable throwable) {
        if (sessionHandler != null) {
            sessionHandler.onSessionError(throwable);
        }
    }

    @Override
    public final void onSendError(Object session, ChannelException exception) {
        if (this.sessionHandler != null) {
            sessionHandler.onSendError((S) session, exception);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (this.responseHandler != null) {
            responseHandler.onError(throwable);
        }
    }



    /**
     * These untyped connection events cast to C, which is checked at runtime only against
     * SocketConnection, the bound of C. They then run the typed overloads above.
     */
    @Override
    public void onConnectionFailed(Connection connection, Throwable throwable) {
        onConnectionFailed(((C) connection), throwable);
    }

    @Override
    public void onConnectionClosed(Connection connection) {
        onConnectionClosed(((C) connection));
    }

    @Override
    public void onConnectionOpened(Connection connection) {
        onConnectionOpened(((C) connection));
    }

    // Attaches a fresh holder to the newly opened connection.
    @Override
    public final void registerConnection(Connection connection) {
        C socketChannel = (C) connection;
        // Nothing is registered while pipeline is null. Each holder is built from the pipeline's
        // current encoder and decoder and keyed by the connection, the same key onConnectionClosed
        // removes.
        if (pipeline != null) {
            Logger.log(pipeline.tag() + ", onConnectionOpened");
            ConnectionHolder holder = new ConnectionHolder<>(pipeline.encoder, pipeline.decoder);
            holder.attach(socketChannel);
            pipeline.holders.put(socketChannel, holder);
        }
    }

    @Override
    public final void addConnection(Connection connection) {
        addConnection(((C) connection));
    }

    public final void addConnection(C conn) {
        delegate.addConnection(conn);
    }

    @Override
    public final boolean isClosed() {
        return delegate.isClosed();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public final boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public final void connect() {
        delegate.connect();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public final void onMessage(Object message) {
        // Messages are silently dropped while no pipeline is attached.
        if (this.pipeline != null) {
            pipeline.onMessage(message);
        }

    }

    @Override
    public final void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public final void setFrameHandler(FrameHandler frameHandler) {
        this.frameHandler = frameHandler;
    }

    @Override
    public final void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public final void setSessionHandler(SessionHandler sessionHandler) {
        this.sessionHandler = sessionHandler;
    }

    @Override
    public final void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public Connection createConnection(ConnectionConfig config, SocketAddress address) {
        return this.createConnectionInternal(config, address);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (stateListener != null) {
            stateListener.onEnabledChanged(enabled);
        }
    }

    @Override
    public final ConnectionPool<C> getConnectionPool() {
        return delegate.getConnectionPool();
    }

    @Override
    public final ConnectionOptions getConfig() {
        return delegate.getConfig();
    }
}
