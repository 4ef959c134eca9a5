package com.lorradex.internal;

import com.lorradex.connection.ConnectionAllocation;
import com.lorradex.connection.RealConnection;
import com.lorradex.connection.RouteDatabase;
import com.lorradex.http.Address;
import com.lorradex.http.ConnectionPool;
import com.lorradex.http.Route;

import java.net.Socket;

/** The connection pool's calls that the connection package makes, in one place. */
public class Internal {
    public static Internal instance = new Internal();

    /** Lets the allocation acquire a pooled connection to the address (over the route, if given); none found leaves it without one. */
    public void get(ConnectionPool pool, Address address, ConnectionAllocation allocation, Route route) {
        pool.get(address, allocation, route);
    }

    public void put(ConnectionPool pool, RealConnection connection) {
        pool.put(connection);
    }

    public Socket deduplicate(ConnectionPool pool, Address address, ConnectionAllocation allocation) {
        return pool.deduplicate(address, allocation);
    }

    public RouteDatabase routeDatabase(ConnectionPool pool) {
        return pool.routeDatabase;
    }

    public boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection) {
        return pool.connectionBecameIdle(connection);
    }
}
