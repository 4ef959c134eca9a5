package com.lorradex.service;

/** The host's channel as the host-app link (ApiService) hands it over. */
public interface Channel {
}
