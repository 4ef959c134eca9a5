package com.lorradex.http;

import com.lorradex.connection.ConnectionAllocation;
import com.lorradex.connection.RealConnection;
import com.lorradex.connection.RouteDatabase;

import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * The connections kept open for reuse, and the routes that failed. Callers hold the pool's lock
 * around each call (ConnectionAllocation does).
 */
public final class ConnectionPool {
    public final Deque<RealConnection> connections = new ArrayDeque<>();
    public final RouteDatabase routeDatabase = new RouteDatabase();

    /** Lets the allocation acquire the first pooled connection that can carry a new stream to the address. */
    public void get(Address address, ConnectionAllocation allocation, Route route) {
        for (RealConnection connection : connections) {
            if (connection.isEligible(address, route)) {
                allocation.acquire(connection, true);
                return;
            }
        }
    }

    public void put(RealConnection connection) {
        connections.add(connection);
    }

    /** Only a multiplexed connection could be shared twice; none is here, so there is nothing to close. */
    public Socket deduplicate(Address address, ConnectionAllocation allocation) {
        return null;
    }

    /** A connection that takes no new streams leaves the pool: true, the caller closes its socket. Else it stays for reuse. */
    public boolean connectionBecameIdle(RealConnection connection) {
        if (connection.noNewStreams) {
            connections.remove(connection);
            return true;
        }
        return false;
    }
}
