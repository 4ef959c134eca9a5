package com.lorradex.connection;

import com.lorradex.http.Route;

import java.util.LinkedHashSet;
import java.util.Set;

/** The routes that failed lately; they are tried after the others until one connects again. */
public final class RouteDatabase {
    private final Set<Route> failedRoutes = new LinkedHashSet<>();

    public synchronized void failed(Route route) {
        failedRoutes.add(route);
    }

    public synchronized void connected(Route route) {
        failedRoutes.remove(route);
    }

    public synchronized boolean shouldPostpone(Route route) {
        return failedRoutes.contains(route);
    }
}
