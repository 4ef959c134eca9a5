/*
 * Sub-interface that adds nothing to BaseProfileApi's four operations.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

public interface DouYinProfileApi extends BaseProfileApi {
}
