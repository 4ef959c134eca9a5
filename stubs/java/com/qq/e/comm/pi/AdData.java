// Stand-in for the GDT ad SDK's bound ad data (com.qq.e.comm.pi.AdData): what an express view shows.
package com.qq.e.comm.pi;

public interface AdData {
    /** 1 two images + text, 2 video, 3 three images, 4 one image. */
    int getAdPatternType();

    String getTitle();
}
