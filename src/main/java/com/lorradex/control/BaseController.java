package com.lorradex.control;

import org.json.JSONObject;

/** A screen setting an ad may adjust while it shows (e.g. brightness): by its config, one step up or back, and reset. */
public abstract class BaseController {
    public abstract JSONObject getConfig();

    /** dir 1: apply the configured offset; 2: apply the stored adjustment. True when something was adjusted. */
    public abstract boolean adjustBrightness(int dir);

    public abstract void resetBrightness(int dir);

    public abstract boolean isEnabled();

    public abstract boolean isAtLimit();
}
