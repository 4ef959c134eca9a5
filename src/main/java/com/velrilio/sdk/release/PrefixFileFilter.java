package com.velrilio.sdk.release;

import java.io.File;
import java.io.FileFilter;

/**
 * The collector's log files: plain files whose name starts with its prefix.
 */
public final class PrefixFileFilter implements FileFilter {
    public final FileLogCollector collector;
    public final String prefix;

    public PrefixFileFilter(FileLogCollector collector, String prefix) {
        this.collector = collector;
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith(prefix);
    }
}
