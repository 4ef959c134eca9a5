package com.lorradex.adsdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;

/** The host's file system as a device's: rename(2) moves the file (Robolectric leaves it a no-op). */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class RenamingLinux extends ShadowLinux {
    @Implementation
    public void rename(String oldPath, String newPath) {
        new File(oldPath).renameTo(new File(newPath));
    }
}
