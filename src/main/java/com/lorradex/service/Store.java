package com.lorradex.service;

/** The host's store as the host-app link (ApiService) hands it over. */
public interface Store {
}
