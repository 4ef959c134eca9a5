package com.lorradex.runtime;

/** What the host hands the overlays of an ad shown in it; the overlays keep it for their life. */
public class AdRuntime {
}
