package com.app.resource;

import java.io.File;

/** A file named under a root folder. */
public class FileSpec {
    public final Root root;
    public final String name;

    public FileSpec(Root root, String name) {
        this.root = root;
        this.name = name;
    }

    public Root getRoot() {
        return root;
    }

    public String getName() {
        return name;
    }

    /** The folder a file is named under. */
    public static class Root {
        public final File file;

        public Root(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }
}
