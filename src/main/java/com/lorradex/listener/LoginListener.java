package com.lorradex.listener;

import com.lorradex.response.LoginResponse;

public interface LoginListener extends TaskListener<LoginResponse> {
}
