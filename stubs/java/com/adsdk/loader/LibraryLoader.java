// Stands for: the ad SDK vendor's native library loader (com.adsdk.loader), not served.
package com.adsdk.loader;

/** Loads a native library by name; throws when the library is not on the device. */
public final class LibraryLoader {
    private LibraryLoader() {
    }

    public static void load(String name) {
        System.loadLibrary(name);
    }
}
