/*
 * Declares the ServerCfg class, which has no members.
 */
package com.dh.platform.channel.dhofficialpay.common;

public class ServerCfg {
}
