/*
 * Generic callback pair: a typed object on success, or an error number and message on failure.
 */
package com.dh.platform.channel.dhofficialpay.listening;

public interface IObjectListening<T> {

    void OnSuccess(T object);

    void OnFailure(int errorNo, String strMsg);

}
