/*
 * Empty subclass of DHApplication; all startup behaviour comes unchanged from the parent class.
 */
package com.dh.platform.channel.advShuangTong;

import com.dh.framework.app.DHApplication;

public class Application extends DHApplication {

}
