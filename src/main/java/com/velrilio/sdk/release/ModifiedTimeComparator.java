package com.velrilio.sdk.release;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest log file first, so trimming removes the oldest.
 */
public final class ModifiedTimeComparator implements Comparator<File> {
    public final FileLogCollector collector;

    public ModifiedTimeComparator(FileLogCollector collector) {
        this.collector = collector;
    }

    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
