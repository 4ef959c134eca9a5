package com.lorradex.core;

import com.lorradex.model.DislikeInfo;

/** The dislike list's state: the ad's reasons it shows. */
public class DislikeController {
    public final DislikeInfo info;

    public DislikeController(DislikeInfo info) {
        this.info = info;
    }
}
