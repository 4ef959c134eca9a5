/*
 * Binds one call to a pooled or newly built connection and tracks the codec (stream) currently
 * active on it. newStream calls findHealthyConnection, which loops over findConnection. That
 * method tries the connection already held, then the pool by address, then the pool with each
 * route of a fresh route selection, and finally creates, connects and pools a new RealConnection.
 * streamFinished, streamFailed, noNewStreams and release all funnel into deallocate, which
 * detaches this allocation from its connection and may hand back a socket. That socket is closed
 * only after the synchronized(pool) block is left.
 */
package com.lorradex.connection;

import com.lorradex.annotation.Keep;
import com.lorradex.codec.HttpCodec;
import com.lorradex.http.Address;
import com.lorradex.http.Call;
import com.lorradex.http.ConnectionPool;
import com.lorradex.http.EventListener;
import com.lorradex.http.HttpClient;
import com.lorradex.http.Interceptor;
import com.lorradex.http.Route;
import com.lorradex.http2.ConnectionShutdownException;
import com.lorradex.http2.ErrorCode;
import com.lorradex.http2.StreamResetException;
import com.lorradex.internal.Internal;
import com.lorradex.internal.Util;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.List;

/**
 * Attempts to find the connections for a sequence of streams of a single address.
 * This class 用于分配连接来处理一系列address请求的的流传输；
 *
 * 尝试从连接池中获取 connection；如果没有就创建一个connection
 */
@Keep(value = {0, 1, 707, 21})
public final class ConnectionAllocation {
    // Because this is true, the Thread.holdsLock checks in the private helpers are skipped.
    // Setting it false makes those methods throw AssertionError when called without holding the
    // pool's monitor.
    private static final boolean assertionsOff = true;

    public final RouteSelector routeSelector;
    public final ConnectionPool pool;
    public final Address address;
    public final Object callStackTrace;
    public final Call call;
    public final EventListener eventListener;

    // 以下状态由 pool 加锁保护；
    /**
     * 当前的路由选择结果，用于获取多个可用路由；
     */
    public RouteSelector.Selection routeSelection;
    /**
     * 当前选择的路由；
     */
    public Route route;
    public RealConnection connection;
    /**
     * 收到 REFUSED_STREAM 错误的次数；
     */
    public int refusedStreamCount;
    // Set true once a freshly connected connection is put into the pool. acquire overwrites it
    // with its reportedAcquired argument.
    public boolean newConnection;

    // Checked at both locked points of findConnection, where it turns into
    // IOException("Canceled").
    public boolean canceled;
    // Once true, findConnection throws IllegalStateException instead of allocating again.
    public boolean released;
    // Non-null while a codec is active. findConnection refuses to run while it is set, and
    // deallocate clears it when called with streamFinished.
    public HttpCodec stream;

    public ConnectionAllocation(ConnectionPool pool, Address address,
                                Call call, EventListener eventListener, Object callStackTrace) throws IOException {
        this.pool = pool;
        this.address = address;
        this.call = call;
        this.eventListener = eventListener;
        // One RouteSelector lives for the whole allocation, so routes already tried stay consumed
        // across retries.
        this.routeSelector = new RouteSelector(address, getRouteDatabase(), call, eventListener);
        this.callStackTrace = callStackTrace;
    }

    /**
     * 返回一个用于 传输数据的stream；
     */
    public HttpCodec newStream(HttpClient client, Interceptor.Chain chain, boolean doExtensiveHealthChecks) {
        // Timeouts come from the interceptor chain, while the retry flag comes from the client.
        int connectTimeout = chain.connectTimeout();
        int readTimeout = chain.readTimeout();
        int writeTimeout = chain.writeTimeout();
        boolean connectionRetryEnabled = client.retryOnConnectionFailure();

        try {
            RealConnection resultConnection = findHealthyConnection(connectTimeout, readTimeout,
                    writeTimeout, connectionRetryEnabled, doExtensiveHealthChecks);

            HttpCodec resultCodec = resultConnection.newCodec(client, chain, this);

            // The codec is published under the pool lock, so cancel and getStream read a
            // consistent value.
            synchronized (pool) {
                stream = resultCodec;
                return resultCodec;
            }
        } catch (IOException e) {
            // Any IOException from finding or connecting is rethrown wrapped in RouteException.
            throw new RouteException(e);
        }
    }

    /**
     * Finds a connection and returns it if it is healthy. If it is unhealthy the process is repeated
     * until a healthy connection is found.
     */
    private RealConnection findHealthyConnection(int connectTimeout, int readTimeout,
                                                 int writeTimeout, boolean connectionRetryEnabled, boolean doExtensiveHealthChecks)
            throws IOException {
        // The loop ends only by returning or throwing. Each unhealthy candidate is marked
        // noNewStreams, so the next findConnection drops it through releaseIfNoNewStreams and
        // looks elsewhere.
        while (true) {
            RealConnection candidate = findConnection(connectTimeout, readTimeout, writeTimeout,
                    connectionRetryEnabled);

            // 如果该连接还没有成功过（例如刚被创建），直接使用，不做健康检查；
            synchronized (pool) {
                // successCount is only incremented in streamFinished, so a connection that has
                // never finished a stream skips the health check entirely.
                if (candidate.successCount == 0) {
                    return candidate;
                }
            }

            // 连接健康则直接使用；否则继续循环；
            if (candidate.isHealthy(doExtensiveHealthChecks)) {
                return candidate;
            }

            // Make sure this connection won't be used again.
            // 确保这个对象不会再被复用；
            noNewStreams();
        }
    }

    /**
     * Returns a connection to host a new stream. 返回一个连接，该连接用来承载一个新stream；
     * 这个连接可能是从连接池中获取到的，也可以是新建的；
     */
    private RealConnection findConnection(int connectTimeout, int readTimeout, int writeTimeout,
                                          boolean connectionRetryEnabled) throws IOException {
        boolean foundPooledConnection = false;

        RealConnection result = null;
        Route selectedRoute = null;
        Socket toClose = null;

        // Attempt to use an already-allocated connection.
        // 尝试使用一个已经被分配过的连接，
        synchronized (pool) {
            // Preconditions: the allocation must not be released, must not hold a codec and must
            // not be canceled.
            if (released) {
                throw new IllegalStateException("released");
            }
            if (stream != null) {
                throw new IllegalStateException("codec != null");
            }
            if (canceled) {
                throw new IOException("Canceled");
            }

            // Drops the held connection if it was marked noNewStreams. The socket it returns is
            // closed at the closeQuietly call after the lock.
            toClose = releaseIfNoNewStreams();
            result = this.connection;
            if (result == null) {
                result = null;
            }

            // 没有已分配的连接，尝试从连接池中获取；
            if (result == null) {
                // A null route asks the pool for any connection matching the address. Whether one
                // was assigned is learned by re-reading this.connection.
                Internal.instance.get(pool, address, this, null);
                if (this.connection != null) {
                    foundPooledConnection = true;
                    result = this.connection;
                } else {
                    // 否则使用之前选择的路由；
                    selectedRoute = route;
                }
            }
        }
        Util.closeQuietly(toClose);

        // Only a connection newly taken from the pool is reported. An already-held connection
        // returns without an event.
        if (foundPooledConnection) {
            eventListener.connectionAcquired(call, result);
        }

        if (result != null) {
            return result;
        }

        boolean newRouteSelection = false;
        // A new route selection is fetched only when no route is remembered and the current
        // selection is exhausted. This runs outside the pool lock.
        if (selectedRoute == null && (routeSelection == null || !routeSelection.hasNext())) {
            // 获取新的一组路由；
            newRouteSelection = true;
            routeSelection = routeSelector.next();
        }

        synchronized (pool) {
            if (canceled) {
                throw new IOException("Canceled");
            }

            // Retries the pool once for each route in the new selection. It stops at the first hit
            // and remembers that route.
            if (newRouteSelection) {
                // 有了新的一组路由，再次尝试从连接池中获取一个connection；
                List<Route> routes = routeSelection.getAll();
                for (int i = 0, size = routes.size(); i < size; i++) {
                    Route route = routes.get(i);
                    Internal.instance.get(pool, address, this, route);
                    if (connection != null) {
                        foundPooledConnection = true;
                        result = connection;
                        this.route = route;
                        break;
                    }
                }
            }

            if (!foundPooledConnection) {
                // A remembered route from an earlier attempt takes priority over the next route in
                // the selection.
                if (selectedRoute == null) {
                    selectedRoute = routeSelection.next();
                }

                // Create a connection and assign it to this allocation immediately. This makes it possible
                // for an asynchronous cancel() to interrupt the handshake we're about to do.
                // 创造一个新的连接，并且直接分配给当前allocation；这就使得异步cancel是可能的；
                route = selectedRoute;
                // The refused-stream counter is per route, so it restarts at zero for the new
                // connection.
                refusedStreamCount = 0;
                result = new RealConnection(pool, selectedRoute);

                // 把当前分配对象关联到该连接上；
                acquire(result, false);
            }
        }

        // If we found a pooled connection on the 2nd time around, we're done.
        if (foundPooledConnection) {
            eventListener.connectionAcquired(call, result);
            return result;
        }

        // 建立连接；
        result.connect(connectTimeout, readTimeout, writeTimeout, connectionRetryEnabled, call, eventListener);
        // Records the route as working in the pool's route database.
        getRouteDatabase().connected(result.route());

        Socket socket = null;
        synchronized (pool) {
            newConnection = true;
            // 把该连接放入到连接池中；
            Internal.instance.put(pool, result);

            // 多路复用连接可能被池中已有的连接取代；
            if (result.isMultiplexed()) {
                // For a multiplexed connection, deduplicate may move this allocation onto an
                // equivalent connection already in the pool and return a socket to close. result
                // is then re-read from connection.
                socket = Internal.instance.deduplicate(pool, address, this);
                result = connection;
            }
        }
        Util.closeQuietly(socket);

        eventListener.connectionAcquired(call, result);
        return result;
    }

    /**
     * 如果当前的连接不再允许创建新的流，释放该连接，并返回需要关闭的 Socket；
     */
    private Socket releaseIfNoNewStreams() {
        if (!assertionsOff && !Thread.holdsLock(pool)) throw new AssertionError();
        RealConnection allocatedConnection = this.connection;
        // Returns null when no connection is held or the held one still accepts streams.
        if (allocatedConnection != null && allocatedConnection.noNewStreams) {
            return deallocate(false, false, true);
        }
        return null;
    }


    /**
     * 流传输结束时调用，释放该流并在需要时关闭连接；
     *
     * @param callEnd 为true时不再在该连接上创建新的流
     * @param stream  必须是当前分配对象持有的流
     * @param bytesRead 流读到的字节数
     * @param e 异常，可为null
     */
    public void streamFinished(boolean callEnd, HttpCodec stream,
                               long bytesRead, IOException e) {
        Socket socket;

        synchronized (pool) {
            // Only the codec this allocation currently holds may be finished. Anything else,
            // including null, throws.
            if (stream == null || stream != this.stream) {
                throw new IllegalStateException(
                        "expected " + this.stream + " but was " + stream);
            }

            // A stream that finishes without ending the call counts as a success, so later
            // findHealthyConnection passes subject this connection to isHealthy.
            if (!callEnd) {
                connection.successCount++;
            }

            // Clears the stream in every case. When callEnd is true, it also bars new streams so
            // the connection is detached.
            socket = deallocate(callEnd, false, true);
        }

        // 关闭deallocate返回的Socket；
        Util.closeQuietly(socket);

        // 如果存在异常
        if (e != null) {
            // Failure is reported after the lock is released and the socket closed.
            eventListener.callFailed(call, e);
        }
    }

    public HttpCodec getStream() {
        synchronized (pool) {
            return stream;
        }
    }

    private RouteDatabase getRouteDatabase() {
        return Internal.instance.routeDatabase(pool);
    }

    // Synchronizes on this allocation rather than on the pool.
    public synchronized RealConnection getConnection() {
        return connection;
    }

    /**
     * 释放该分配对象，连接不再持有流时被释放；
     */
    public void release() {
        Socket socket;
        synchronized (pool) {
            // Marks the allocation released. If a codec is still active, the connection stays
            // attached until that stream finishes.
            socket = deallocate(false, true, false);
        }
        Util.closeQuietly(socket);
    }

    /**
     * Forbid new streams from being created on the connection that hosts this allocation.
     * 阻止在当前connection上创建新的 stream；
     */
    public void noNewStreams() {
        Socket socket;
        synchronized (pool) {
            // Marks the connection noNewStreams. The detach itself waits until no codec is held.
            socket = deallocate(true, false, false);
        }
        Util.closeQuietly(socket);
    }

    /**
     * 释放该分配对象持有的资源；返回需要关闭的 Socket，没有则返回null；
     */
    private Socket deallocate(boolean noNewStreams, boolean released, boolean streamFinished ) {
        // Example: streamFinished(false, ...) on a connection still accepting streams clears
        // stream but keeps connection, so the next findConnection reuses it. With released or
        // connection.noNewStreams true and stream null, the allocation is detached instead.
        if (!assertionsOff && !Thread.holdsLock(pool)) throw new AssertionError();

        Socket socket = null;
        if (streamFinished) {
            this.stream = null;
        }
        if (released) {
            this.released = true;
        }
        if (connection != null) {
            if (noNewStreams) {
                connection.noNewStreams = true;
            }
            if (this.stream == null && (this.released || connection.noNewStreams)) {
                // 从connection.allocations中删除ConnectionAllocation对象；
                removeCallReference(connection);

                // 如果没有分配对象再使用该连接，记录空闲时间，并交给连接池处理；
                if (connection.allocations.isEmpty()) {
                    // The idle timestamp is taken when the last allocation leaves. The pool's
                    // connectionBecameIdle result decides whether this socket is returned for
                    // closing.
                    connection.idleAtNanos = System.nanoTime();
                    if (Internal.instance.connectionBecameIdle(pool, connection)) {
                        socket = connection.socket();
                    }
                }
                // Cleared even when the socket is kept open, so this allocation no longer
                // references a pooled idle connection.
                connection = null;
            }
        }
        return socket;
    }

    public void cancel() {
        HttpCodec codecToCancel;
        RealConnection connectionToCancel;
        // References are snapshotted under the lock and cancelled outside it. An active codec is
        // cancelled in preference to the connection.
        synchronized (pool) {
            canceled = true;
            codecToCancel = stream;
            connectionToCancel = connection;
        }
        if (codecToCancel != null) {
            codecToCancel.cancel();
        } else if (connectionToCancel != null) {
            connectionToCancel.cancel();
        }
    }

    /**
     * 标记一个流传输失败；
     */
    public void streamFailed(IOException e) {
        boolean noNewStreams = false;
        Socket socket;
        synchronized (pool) {
            if (e instanceof StreamResetException) {
                StreamResetException streamResetException = (StreamResetException) e;
                // Example: a first REFUSED_STREAM brings the count to 1 and keeps the connection.
                // A second brings it to 2, which bars new streams and forgets the route. Any other
                // reset code bars new streams at once.
                if (streamResetException.errorCode == ErrorCode.REFUSED_STREAM) {
                    refusedStreamCount++;
                }
                // 如果不是一个REFUSED_STREAM，或者第二次仍然遇到该错误，那么抛弃该连接；
                if (streamResetException.errorCode != ErrorCode.REFUSED_STREAM || refusedStreamCount > 1) {
                    noNewStreams = true;
                    route = null;
                }
            } else if (connection != null
                    && (!connection.isMultiplexed() || e instanceof ConnectionShutdownException)) {
                noNewStreams = true;

                // 如果这个connection从来没有成功过，向路由选择器报告该路由失败；
                if (connection.successCount == 0) {
                    if (route != null && e != null) {
                        routeSelector.connectFailed(route, e);
                    }
                    route = null;
                }
            }

            socket = deallocate(noNewStreams, false, true);
        }
        Util.closeQuietly(socket);
    }

    /**
     * 将当前的分配 与 连接相关联；
     */
    public void acquire(RealConnection connection, boolean reportedAcquired) {
        if (!assertionsOff && !Thread.holdsLock(pool)) throw new AssertionError();

        // An allocation holds at most one connection, so acquiring twice throws
        // IllegalStateException.
        if (this.connection != null) {
            throw new IllegalStateException();
        }

        // 相互关联；
        this.connection = connection;
        this.newConnection = reportedAcquired;
        // allocations保存该嵌套类的引用；
        connection.allocations.add(new CallReference(this, callStackTrace));
    }

    /**
     * Remove this allocation from connection's list of allocations.
     * 移除connection的"allocation的分配列表中的"当前分配；
     */
    private void removeCallReference(RealConnection connection) {
        for (int i = 0, size = connection.allocations.size(); i < size; i++) {
            Reference<ConnectionAllocation> reference = connection.allocations.get(i);

            // Matches by identity of the weak referent. A reference whose allocation was collected
            // never matches, and a miss throws.
            if (reference.get() == this) {
                connection.allocations.remove(i);
                return;
            }
        }

        // 没有找到当前分配对象；
        throw new IllegalStateException();
    }

    /**
     * 把当前分配对象从原有连接转移到另一个连接上，返回原有连接需要关闭的 Socket；
     * 原有连接上必须只有当前这一个分配对象，且没有正在传输的流；
     */
    public Socket transferConnection(RealConnection conn) {
        // Requires no active codec and this allocation to be the only one on the old connection.
        // The same CallReference object is moved to conn.
        if (!assertionsOff && !Thread.holdsLock(pool)) throw new AssertionError();

        if (stream != null
                || this.connection.allocations.size() != 1) {
            throw new IllegalStateException();
        }

        // 移除当前分配对象与原有连接之间的关联，
        // 然后，再将分配对象的弱引用 与 新的 连接进行一次关联；
        Reference<ConnectionAllocation> onlyAllocation
                = this.connection.allocations.get(0);
        // Since stream is null, this marks the old connection noNewStreams and removes the
        // reference from it.
        Socket socket = deallocate(true, false, false);

        // 相互关联；
        this.connection = conn;
        conn.allocations.add(onlyAllocation);

        return socket;
    }

    public boolean hasMoreRoutes() {
        // True while a remembered route, an unused route in the current selection, or further
        // selections remain.
        return route != null
                || (routeSelection != null && routeSelection.hasNext())
                || routeSelector.hasNext();
    }

    @Override
    public String toString() {
        // Falls back to the address when no connection is held.
        RealConnection connection = getConnection();
        return connection != null ? connection.toString() : address.toString();
    }

    /**
     * 分配对象弱引用，
     * 被维护在RealConnection对象的allocations集合中；
     */
    @Keep(value = {0, 1, 707, 356})
    public static final class CallReference extends WeakReference<ConnectionAllocation> {
        /**
         * 创建分配对象时传入的调用栈信息；
         */
        public final Object callStackTrace;

        // Holds the allocation weakly, so a connection's list does not keep it reachable.
        // callStackTrace stays strongly held even after the referent is cleared.
        public CallReference(ConnectionAllocation referent, Object callStackTrace) {
            super(referent);
            this.callStackTrace = callStackTrace;
        }
    }
}
