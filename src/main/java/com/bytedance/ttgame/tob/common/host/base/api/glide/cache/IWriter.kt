package com.bytedance.ttgame.tob.common.host.base.api.glide.cache

import java.io.File

/**
 * Implementations write into the given file and report success through the returned Boolean.
 */
interface IWriter {
    /**
     * Write data to the given File.
     *
     * @param file the File to write to
     */
    fun write(file: File): Boolean
}
