package com.lorradex.remote;

/** The encryption service ("encrypt_service"). */
public interface CipherApi {
    byte[] encrypt(byte[] data);
}
