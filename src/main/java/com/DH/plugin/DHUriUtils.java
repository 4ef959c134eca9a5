/*
 * Turns share data into a URI string another app can read: an imageURI entry is used by its path,
 * otherwise a bitmap entry is written as a JPEG into the app's files directory. The file is
 * wrapped in a FileProvider content URI on Android 7.0 and above or a file URI below, and read
 * permission is granted to each listed package. Any failure, or a map with neither entry, yields
 * an empty string.
 */
package com.dh.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DHUriUtils {

    private static String TAG = "DHUnion";
    /**
     * activity supplies the files directory, package name and grant call; targetPackage lists the
     * apps allowed to read the result.
     */
    public static String getShareContentUriPath(Activity activity, HashMap<String, Object> shareInfo, String fileProviderApp, String targetPackage[]) {
        try{
            String path = "";
            //未做区分，默认两个文件key名称：imageURI 或者 bitmap
            if (shareInfo != null) {
                Object imageURI = shareInfo.get("imageURI");
                if (imageURI != null) {//存在imageURI
                    Uri uri = Uri.parse(String.valueOf(imageURI));
                    path = uri.getPath();
                }else{//不存在imageURI,查看bitmap
                    Object object = shareInfo.get("bitmap");
                    if (object != null) {//存在bitmap
                        // A value that is not a Bitmap throws here, which is caught and yields an
                        // empty string.
                        Bitmap bitmap = (Bitmap)object;
                        // Names have one-second resolution, so two bitmaps shared within the same
                        // second get the same name and the later write replaces the earlier file.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
                        String fileName = "IMG_" + timeStamp + ".jpg";
                        File storageDir = activity.getFilesDir();
                        File imgFile = new File(storageDir, fileName);
                        FileOutputStream outputStream = new FileOutputStream(imgFile);
                        // JPEG at quality 80; the stream is flushed and closed before the path is
                        // used so the file is complete.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        path = imgFile.getAbsolutePath();
                    }
                }
            }
            //path有值，继续拼uri
            if(!TextUtils.isEmpty(path)){
                File imgFile = new File(path);
                Uri imageURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0以上
                    // The authority must match a FileProvider declared for this package and the
                    // file must lie within its configured paths, otherwise getUriForFile throws
                    // and an empty string is returned.
                    imageURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".ttfileprovider", imgFile);//content://authority/path
                } else {// Android 7.0以下
                    imageURI = Uri.fromFile(imgFile);//file://...
                }

                //授权目标应用读取该uri
                for(String pkg: targetPackage) {
                    // Read-only access per package; with an empty array no app is granted access,
                    // but the URI is still returned.
                    activity.grantUriPermission(pkg, imageURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                //返回：imageURI非null
                return imageURI.toString();
            }
        }catch (Throwable t){
            Log.e(TAG, "DHUriUtils getShareContentUriPath exception:"+t.toString());
        }
        return "";
    }
}
