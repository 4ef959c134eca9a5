package com.lorradex.network;

/** The kind of network the device is on. */
public enum NetworkType {
    TYPE_UNKNOWN, TYPE_2G, TYPE_3G, TYPE_4G, TYPE_5G, TYPE_WIFI
}
