/*
 * Loads an image for the Douyin SDK through the host's image loader service. It turns the SDK's
 * load options into a host image source and an ImageOption, then hands both to the loader together
 * with the target ImageView. Bad input returns without loading anything, and any exception is
 * logged rather than rethrown.
 */
package jaldalix.optional.aweme

import android.content.Context
import android.widget.ImageView

import com.bytedance.sdk.open.aweme.core.OpenImageService
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions
import com.bytedance.ttgame.tob.common.host.base.api.glide.IImageLoaderService
import com.bytedance.ttgame.tob.common.host.base.api.glide.ImageOption
import com.bytedance.ttgame.tob.common.host.base.api.glide.ImageSourceStruct
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * @desc： 通过宿主的图片加载服务加载图片到 ImageView
 */
internal class AwemeImageService : OpenImageService {

    override fun loadImage(context: Context?, loadImageOptions: LoadImageOptions?) {
        // A missing context, missing options or a target that is not an ImageView ends the call
        // silently, and no error reaches the caller.
        if (context == null || loadImageOptions == null || loadImageOptions.targetView !is ImageView) {
            return
        }
        try {
            var imageSource: ImageSourceStruct
            val url = loadImageOptions.url
            val file = loadImageOptions.file
            // The source is chosen by priority: url, then file, then a nonzero drawable resource
            // id, then uri. Options that carry both a url and a file load the url, and options
            // with none of the four load nothing.
            if (url != null) {
                imageSource = ImageSourceStruct.genSourceStruct(url)
            } else if (file != null) {
                imageSource = ImageSourceStruct.genSourceStruct(file)
            } else if (loadImageOptions.drawableResId != 0) {
                imageSource = ImageSourceStruct.genSourceStruct(loadImageOptions.drawableResId)
            } else if (loadImageOptions.uri != null) {
                imageSource = ImageSourceStruct.genSourceStruct(loadImageOptions.uri)
            } else {
                return
            }

            // The flags are checked in order, so options with both isFitXY and isCenterCrop set
            // get FIT_XY. Options with no flag set get FIT_CENTER.
            val scaleType = when {
                loadImageOptions.isFitXY -> ImageView.ScaleType.FIT_XY
                loadImageOptions.isCenterCrop -> ImageView.ScaleType.CENTER_CROP
                loadImageOptions.isCenterInside -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.FIT_CENTER
            }

            val imageOption = ImageOption.Builder().width(loadImageOptions.targetWidth)
                .height(loadImageOptions.targetHeight)
                .format(loadImageOptions.config)
                .placeHolder(loadImageOptions.placeholderResId)
                .scaleType(scaleType)
                .skipDiskCached(loadImageOptions.skipDiskCache)
                .skipMemoryCached(loadImageOptions.skipMemoryCache)
                .roundCorner(loadImageOptions.bitmapAngle.toInt())
                .build()
            // This cast cannot fail because the guard above has already returned for any target
            // that is not an ImageView.
            ServiceManager.getService(IImageLoaderService::class.java).loadBitmap(context, imageSource, loadImageOptions.targetView as ImageView, imageOption)
        } catch (exception: Exception) {
            // Failures are swallowed here, so the caller gets no signal that loading failed.
            ALogger.e("GlideWrapperImageService", "protect logic ${exception.message}")
        }
    }
}
