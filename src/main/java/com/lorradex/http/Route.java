package com.lorradex.http;

import java.net.InetSocketAddress;

/** One way to reach an address: one of its resolved socket addresses. */
public final class Route {
    public final Address address;
    public final InetSocketAddress socketAddress;

    public Route(Address address, InetSocketAddress socketAddress) {
        this.address = address;
        this.socketAddress = socketAddress;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Route && ((Route) other).address.equals(address)
                && ((Route) other).socketAddress.equals(socketAddress);
    }

    @Override
    public int hashCode() {
        return address.hashCode() * 31 + socketAddress.hashCode();
    }
}
