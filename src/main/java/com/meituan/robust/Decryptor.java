/*
 * XORs a buffer in place with eight consecutive key values starting at 0x89, used in turn.
 */
package com.meituan.robust;

public class Decryptor {
    private static int[] KEYS = new int[8];
    private static final int KEYS_LENGTH = 8;
    private static final int START_KEY = 0x89;

    private int mKeysIndex = 0;

    public Decryptor() {
        initKeys();
    }

    private void initKeys() {
        int key = START_KEY;
        for (int i = 0; i < KEYS_LENGTH; ++i) {
            KEYS[i] = key++;
        }
    }

    public void decrypt(byte[] data, int dexSize) {
        for (int i = 0; i < dexSize; ++i) {
            // mKeysIndex persists across calls, so each decrypt call continues the key cycle where
            // the previous one stopped.
            data[i] = (byte) (data[i] ^ (KEYS[mKeysIndex++ % KEYS_LENGTH]));
        }
    }
}
