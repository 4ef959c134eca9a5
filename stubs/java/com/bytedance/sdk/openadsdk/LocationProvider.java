// Stand-in for the CSJ ad SDK's location (com.bytedance.sdk.openadsdk.LocationProvider).
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
