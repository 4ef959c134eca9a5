package com.velrilio.sdk.host;

import java.util.Map;

/**
 * The common parameters each report carries.
 */
public interface ICommonParamProvider {
    String getAv();

    Map<String, String> getCommonParams();

    String getPv();
}
