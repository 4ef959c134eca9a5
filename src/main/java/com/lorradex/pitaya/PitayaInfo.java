package com.lorradex.pitaya;

/** Which engine package answered a prediction: its business name and package version. */
public class PitayaInfo {
    public final String businessName;
    public final String packageVersion;

    public PitayaInfo(String businessName, String packageVersion) {
        this.businessName = businessName;
        this.packageVersion = packageVersion;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }
}
