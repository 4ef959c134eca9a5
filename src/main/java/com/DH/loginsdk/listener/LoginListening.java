package com.dh.loginsdk.listener;

import com.dh.loginsdk.entities.LoginReturn;

/**
 * What the legacy login dialog reports: the account that logged in, or why not.
 */
public class LoginListening {
    public void OnSuccess(LoginReturn loginReturn) {
    }

    public void OnFailure(int errorNo, String strMsg) {
    }
}
