package com.lorradex.bridge3;

/** An ad's interaction info, as a view bridge hands it to the plugin. */
public class AdLayout {
}
