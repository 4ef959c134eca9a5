package com.volcengine.zeus.servermanager;

/** Base of a host-side manager of a plugin's services (one subclass per service kind, see the packer's StubServerManager). */
public abstract class AbsServerManager {
}
