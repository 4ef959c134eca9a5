/*
 * Holds the SDK version constant and hands out one platform instance, fetched once when the class
 * initializes.
 */
package com.dalvadex;

import com.dalvadex.sdk.DALVADEXPlatform;
import com.dalvadex.sdk.IDHSDKPlatform;

public class DHSDKAPI {
    public static final String SDK_VERSION = "2.3.11";
    private static final IDHSDKPlatform INSTANCE = DALVADEXPlatform.getInstance();
    public static IDHSDKPlatform getInstance() {
        return INSTANCE;
    }
}
