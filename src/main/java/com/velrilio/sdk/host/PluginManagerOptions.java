/*
 * Carries no settings; the PluginManager constructor that accepts it ignores it.
 */
package com.velrilio.sdk.host;

public class PluginManagerOptions {
}
