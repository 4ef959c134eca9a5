package com.lorradex.download;

import java.io.File;

/** The end of one download: whether it succeeded and the file it wrote. */
public class AdResponse {
    private final boolean success;
    private final File file;

    public AdResponse(boolean success, File file) {
        this.success = success;
        this.file = file;
    }

    public boolean isSuccess() {
        return success;
    }

    public File getFile() {
        return file;
    }
}
