/*
 * Initialisation entry point whose only step is registering the profile API factory.
 */
package com.bytedance.sdk.open.aweme.openprofile.init;

public class OpenProfileInit {

    public static void init() {
        ProfileApiRegistrar.register();
    }
}
