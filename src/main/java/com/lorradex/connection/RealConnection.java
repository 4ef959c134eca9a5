package com.lorradex.connection;

import com.lorradex.codec.HttpCodec;
import com.lorradex.http.Address;
import com.lorradex.http.Call;
import com.lorradex.http.ConnectionPool;
import com.lorradex.http.EventListener;
import com.lorradex.http.HttpClient;
import com.lorradex.http.Interceptor;
import com.lorradex.http.Route;
import com.lorradex.internal.Util;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/** One plain (HTTP/1) socket connection over a route; it carries one stream at a time. */
public final class RealConnection {
    public final ConnectionPool pool;
    private final Route route;
    private Socket socket;
    // Set when no new stream may use this connection; it then leaves the pool once idle.
    public boolean noNewStreams;
    // Streams that finished here without ending their call.
    public int successCount;
    // The allocations holding this connection (at most one).
    public final List<Reference<ConnectionAllocation>> allocations = new ArrayList<>();
    public long idleAtNanos = Long.MAX_VALUE;

    public RealConnection(ConnectionPool pool, Route route) {
        this.pool = pool;
        this.route = route;
    }

    public void connect(int connectTimeout, int readTimeout, int writeTimeout, boolean connectionRetryEnabled,
                        Call call, EventListener eventListener) throws IOException {
        if (socket != null) {
            throw new IllegalStateException("already connected");
        }
        Socket s = new Socket();
        try {
            s.connect(route.socketAddress, connectTimeout);
            s.setSoTimeout(readTimeout);
        } catch (IOException e) {
            Util.closeQuietly(s);
            throw e;
        }
        socket = s;
    }

    /** A stream on this connection: reads time out after the chain's read timeout; cancelling it closes the socket. */
    public HttpCodec newCodec(HttpClient client, Interceptor.Chain chain, ConnectionAllocation allocation) throws SocketException {
        socket.setSoTimeout(chain.readTimeout());
        return this::cancel;
    }

    /** Whether a new stream to the address (over the route, if given) may use this connection. */
    public boolean isEligible(Address address, Route route) {
        return !noNewStreams && allocations.isEmpty() && this.route.address.equals(address)
                && (route == null || route.equals(this.route));
    }

    public boolean isHealthy(boolean doExtensiveChecks) {
        return socket != null && !socket.isClosed() && !socket.isInputShutdown() && !socket.isOutputShutdown();
    }

    public boolean isMultiplexed() {
        return false;
    }

    public Route route() {
        return route;
    }

    public Socket socket() {
        return socket;
    }

    public void cancel() {
        Util.closeQuietly(socket);
    }

    @Override
    public String toString() {
        return "Connection{" + route.address + " " + route.socketAddress + "}";
    }
}
