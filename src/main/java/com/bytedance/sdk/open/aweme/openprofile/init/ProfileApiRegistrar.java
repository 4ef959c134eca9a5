/*
 * Registers a new OpenProfileApiFactory with the core OpenApiFactoryManager; each call creates and
 * registers another factory instance.
 */
package com.bytedance.sdk.open.aweme.openprofile.init;

import com.bytedance.sdk.open.aweme.core.api.OpenApiFactoryManager;
import com.bytedance.sdk.open.aweme.openprofile.OpenProfileApiFactory;

public class ProfileApiRegistrar {

    public static void register() {
        OpenApiFactoryManager.getInst().registerOpenApiFactory(new OpenProfileApiFactory());
    }
}
