package com.lorradex.bridge3;

/** One picture of an ad, as a view bridge hands it to the plugin. */
public class AdImageInfo {
}
