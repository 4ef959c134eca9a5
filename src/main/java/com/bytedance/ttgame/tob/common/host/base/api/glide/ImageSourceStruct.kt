/*
 * Wraps one image source (a URL string, File, drawable resource id or Uri) in an immutable holder
 * whose private constructor is reached only through the companion's four factories.
 */
package com.bytedance.ttgame.tob.common.host.base.api.glide

import android.net.Uri

import java.io.File

/**
 * Desc: 图片地址源
 */
class ImageSourceStruct private constructor(val sourceUrl : String?,
                                            val sourceFile: File?,
                                            val sourceDrawableResId: Int?,
                                            val sourceUri: Uri?) {

    /**
     * Each factory sets exactly one field and leaves the other three null, so a consumer tells the
     * source kind by which property is non-null. For example, genSourceStruct(file) yields
     * sourceFile=file with the rest null, and an Int argument always resolves to the drawable-id
     * overload.
     */
    companion object {

        fun genSourceStruct(pSourceUrl: String): ImageSourceStruct {
            return ImageSourceStruct(pSourceUrl, null, null, null)
        }

        fun genSourceStruct(pSourceFile: File): ImageSourceStruct {
            return ImageSourceStruct(null, pSourceFile, null, null)
        }

        fun genSourceStruct(pDrawableResId: Int): ImageSourceStruct {
            return ImageSourceStruct(null, null, pDrawableResId, null)
        }

        fun genSourceStruct(pSourceUri: Uri): ImageSourceStruct {
            return ImageSourceStruct(null, null, null, pSourceUri)
        }

    }
}
