/*
 * Empty subclass of DHApplication, so all application behaviour comes from the framework base
 * class.
 */
package com.dh.platform.channel.dianhunv2;

import com.dh.framework.app.DHApplication;

public class Application extends DHApplication{
}
