/*
 * Reports a save outcome: a phone string on success, a message on failure.
 */
package com.dalvadex.login.common.listener;

public interface SaveListener {
     void onSuccess(String phone);

     void onFailure(String msg);
}
