package com.lorradex.remote;

/** The encryption service ("encrypt_service"). */
public interface CipherApi {
    byte[] encrypt(byte[] data);

    /** Text in, Base64 ciphertext out; null when it cannot be encrypted. */
    String encrypt(String text);

    /** Base64 ciphertext in, text out; null when it cannot be decrypted. */
    String decrypt(String text);
}
