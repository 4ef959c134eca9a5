package com.lorradex.connection;

import com.lorradex.http.Address;
import com.lorradex.http.Call;
import com.lorradex.http.EventListener;
import com.lorradex.http.Route;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/** Resolves an address to its routes, once; routes that failed lately come last. */
public final class RouteSelector {
    private final Address address;
    private final RouteDatabase routeDatabase;
    private final Call call;
    private final EventListener eventListener;
    private boolean resolved;

    public RouteSelector(Address address, RouteDatabase routeDatabase, Call call, EventListener eventListener) {
        this.address = address;
        this.routeDatabase = routeDatabase;
        this.call = call;
        this.eventListener = eventListener;
    }

    public boolean hasNext() {
        return !resolved;
    }

    public Selection next() throws IOException {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        resolved = true;
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(address.host);
        } catch (UnknownHostException e) {
            throw new UnknownHostException(address.host + ": " + e.getMessage());
        }
        List<Route> routes = new ArrayList<>();
        List<Route> postponed = new ArrayList<>();
        for (InetAddress inetAddress : addresses) {
            Route route = new Route(address, new InetSocketAddress(inetAddress, address.port));
            (routeDatabase.shouldPostpone(route) ? postponed : routes).add(route);
        }
        routes.addAll(postponed);
        return new Selection(routes);
    }

    public void connectFailed(Route failedRoute, IOException failure) {
        routeDatabase.failed(failedRoute);
    }

    /** The routes of one resolution, taken in order. */
    public static final class Selection {
        private final List<Route> routes;
        private int nextRouteIndex;

        Selection(List<Route> routes) {
            this.routes = routes;
        }

        public boolean hasNext() {
            return nextRouteIndex < routes.size();
        }

        public Route next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return routes.get(nextRouteIndex++);
        }

        public List<Route> getAll() {
            return new ArrayList<>(routes);
        }
    }
}
