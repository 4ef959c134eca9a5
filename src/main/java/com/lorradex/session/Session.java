package com.lorradex.session;

/**
 * A session handed out by the settings (ServiceProxy2.getSession). Across a proxy's fallback it
 * travels as a Function and comes back wrapped in a SessionProxy.
 */
public interface Session {
}
