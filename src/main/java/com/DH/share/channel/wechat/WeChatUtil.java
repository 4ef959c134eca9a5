/*
 * Helpers for the WeChat share channel: they map WeChat response codes to the channel's result
 * codes, decode images from a content URI or a URL, and turn a bitmap into a size-limited byte
 * array for thumbnails. uriToBitmap samples the image down to near screen width before decoding.
 * loadBitmapFromUrl downloads asynchronously and hands a half-size bitmap, or null, to a callback.
 * bitmapToByteArrayWithResize chains resizeBitmap and bitmapToByteArray, and it recycles only the
 * temporary scaled copy.
 */
package com.dh.share.channel.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信工具类
 */
public class WeChatUtil {

    /**
     * 微信resp返回码转dh 返回码
     *
     * @param code 微信返回码
     * @return dh返回码
     */
    public static int getReturnResultCodeByRespCode(int code) {
        // Any code other than OK, user cancel or auth denied, including unknown codes, maps to
        // DH_RESULT_FAIL (1); OK maps to -1 and the two cancel codes map to 0.
        int returnCode = Constant.DH_RESULT_FAIL;
        if (code == BaseResp.ErrCode.ERR_OK) {
            returnCode = Constant.DH_RESULT_OK;
        } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL ||
                code == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            //取消
            returnCode = Constant.DH_RESULT_CANCEL;
        }
        return returnCode;
    }

    /**
     * 将图片URI转换为Bitmap
     *
     * @param activity 上下文
     * @param uri      图片URI
     * @return 图片Bitmap（失败返回null）
     */
    public static Bitmap uriToBitmap(Activity activity, Uri uri) {
        // Both failure paths end in null: an exception is logged, and a stream that does not
        // decode also makes decodeStream return null.
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // 1. 获取输入流
            is = activity.getContentResolver().openInputStream(uri);
            // 2. 压缩图片（避免大图占用内存）
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 先只解码边界，不加载bitmap
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight; it
            // consumes the stream, so the stream is closed and reopened for the real decode.
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            is = activity.getContentResolver().openInputStream(uri);
            // 根据屏幕宽度压缩
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // The screen width is the target for both sides, so a tall image is sampled against
            // the width as well.
            int inSampleSize = calculateInSampleSize(options, screenWidth, screenWidth);
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves the
            // memory of the decoded image.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(is, null, options);

        } catch (Exception e) {
            android.util.Log.e(Constant.TAG, "Uri转Bitmap异常：" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // Closes whichever stream is still open, which is the second one on the normal
                // path; the first was closed above.
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 计算图片压缩比例
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片宽高
        int width = options.outWidth;
        int height = options.outHeight;
        // Returns 1 when the image already fits; otherwise the sample size grows in powers of two,
        // and neither side is shrunk below the requested size.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算缩放比例
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Example: a 4000x3000 image with a 1080 target gives halves of 2000x1500; at size 1
            // both halves reach 1080, so the size becomes 2; at size 2 the height half gives 750 <
            // 1080, so the loop stops and the decode yields 2000x1500.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 缩放后的Bitmap转byte数组
     *
     * @param bitmap    源Bitmap
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @param format    图片格式
     * @param quality   质量（0-100）
     * @return byte数组（失败返回null）
     */
    public static byte[] bitmapToByteArrayWithResize(Bitmap bitmap, int maxWidth, int maxHeight, Bitmap.CompressFormat format, int quality) {
        // Null or recycled input returns null, so callers that assign the result leave thumbData
        // unset.
        if (bitmap == null || bitmap.isRecycled()) {
            android.util.Log.e(Constant.TAG, "Bitmap为空或已被回收");
            return null;
        }
        // 先压缩图片尺寸，再转换为byte数组
        Bitmap resizedBitmap = resizeBitmap(bitmap, maxWidth, maxHeight);
        if (resizedBitmap == null) {
            return null;
        }
        byte[] result = bitmapToByteArray(resizedBitmap, format, quality);
        // 回收临时压缩的Bitmap
        if (resizedBitmap != bitmap) {
            resizedBitmap.recycle();
        }
        return result;
    }

    /**
     * 从url加载Bitmap 作为缩略图，结果通过回调返回
     *
     * @param imgUrl 图片地址
     * @param cb     回调
     */
    public static void loadBitmapFromUrl(final String contentURL, final String contentTitle, final String contentDescription, final int desScene, String imgUrl, final loadBitmapCallback cb) {
        // A new client with 8-second connect, read and write timeouts is built for each call.
        OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS) // 连接超时 8 秒
                .readTimeout(8, TimeUnit.SECONDS)    // 读取超时 8 秒
                .writeTimeout(8, TimeUnit.SECONDS)   // 写入超时 8 秒
                .build();

        // An invalid imgUrl makes url() throw here, before anything is enqueued, so cb is never
        // called and the exception goes to the caller.
        Request request = new Request.Builder()
                .url(imgUrl)
                .get()
                .build();

        // enqueue returns at once; OkHttp calls onFailure or onResponse on its own background
        // thread, so cb runs off the main thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(Constant.TAG, "okhttp exception:" + e.toString());
                // Network errors and timeouts give null, which the link share treats as having no
                // thumbnail.
                cb.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e(Constant.TAG, "okhttp failed");
                    cb.onResult(null);
                    return;
                }

                InputStream in = response.body().byteStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sampling by 2 halves each side; for example, a 1200x800 download becomes
                // 600x400, a quarter of the pixels.
                options.inSampleSize = 2; //获得一个1/2长宽的图片
                // decodeStream returns null for data it cannot decode, and that null also reaches
                // cb.
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                cb.onResult(bitmap);
            }
        });

    }


    /**
     * 回调接口
     */
    public interface loadBitmapCallback {
        /**
         * Receives the decoded bitmap, or null on any failure.
         */
        void onResult(Bitmap bm);
    }

    /**
     * Bitmap转byte数组
     *
     * @param bitmap   源Bitmap
     * @param format   图片格式
     * @param quality  质量（0-100）
     * @return byte数组（失败返回null）
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            android.util.Log.e(Constant.TAG, "Bitmap为空或已被回收，转换失败");
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // compress writes the encoded bytes into the in-memory stream and leaves the bitmap
            // itself unchanged.
            bitmap.compress(format, quality, baos);
            byte[] result = baos.toByteArray();
            android.util.Log.d(Constant.TAG, "Bitmap转byte数组成功，格式：" + format + " 质量：" + quality + " 数组大小：" + result.length + "字节");
            return result;
        } catch (Exception e) {
            android.util.Log.e(Constant.TAG, "Bitmap转byte数组失败：" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (baos != null) baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缩放bitmap尺寸
     * @param bitmap 源Bitmap
     * @param maxWidth 最大宽度
     * @param maxHeight 最大高度
     * @return 缩放后的Bitmap（失败返回null）
     */
    private static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        try {
            // 1. 获取原bitmap宽高
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();

            // 2. 计算缩放比例（保证不超出最大宽高）
            float scaleWidth = (float) maxWidth / originalWidth;
            float scaleHeight = (float) maxHeight / originalHeight;
            // Taking the smaller ratio keeps the aspect ratio and respects both limits; for
            // example, 1000x500 into 200x200 gives ratios 0.2 and 0.4, so the scale is 0.2 and the
            // result is 200x100.
            float scale = Math.min(scaleWidth, scaleHeight); // 取较小比例，避免拉伸

            // 3. 若原尺寸已小于最大尺寸，无需缩放
            if (scale >= 1.0f) {
                // bitmapToByteArrayWithResize checks for this same object before recycling; for
                // example, 150x100 into 200x200 gives a scale of 1.33 and comes back untouched.
                return bitmap;
            }

            // 4. 计算缩放后的宽高
            int newWidth = (int) (originalWidth * scale);
            int newHeight = (int) (originalHeight * scale);

            // 5. 缩放bitmap
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        } catch (Exception e) {
            android.util.Log.e(Constant.TAG, "Bitmap缩放失败：" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
