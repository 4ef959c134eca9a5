package com.lorradex.war;

import com.lorradex.gxb.FileSpec;

/** One step of an image request. */
public interface Task {
    String getName();

    void run(FileSpec request);
}
