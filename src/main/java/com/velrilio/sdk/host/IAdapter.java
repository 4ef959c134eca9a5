/*
 * Marker type: an adapter plugin that adds nothing beyond IPlugin.
 */
package com.velrilio.sdk.host;

public interface IAdapter extends IPlugin {
}
