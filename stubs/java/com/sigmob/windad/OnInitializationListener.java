// Stand-in for the Sigmob ad SDK's init callback (com.sigmob.windad.OnInitializationListener).
package com.sigmob.windad;

public interface OnInitializationListener {
    void onInitializationSuccess();

    void onInitializationFail(String error);
}
