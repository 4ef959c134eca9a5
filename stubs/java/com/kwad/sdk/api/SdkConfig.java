// Stands for the ad network SDK's init config (com.kwad.sdk.api.SdkConfig, not served): the fields read.
package com.kwad.sdk.api;

public class SdkConfig {
    public String appId;
    public String appName;
}
