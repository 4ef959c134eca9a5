// Stands for the analytics SDK's encryptor interface (not served): an app may set its own payload encryptor.
package com.bytedance.applog.encryptor;

public interface IEncryptor {
    byte[] encrypt(byte[] data, int size);
}
