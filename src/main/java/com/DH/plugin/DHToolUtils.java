package com.dh.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DHToolUtils {
    public static boolean isAppInstalled(Context mContext, String packageName) {
        if (packageName == null || packageName.trim().isEmpty()) {
            return false;
        }
        final PackageManager packageManager = mContext.getPackageManager();
        try {
            // On Android 13 and later, the long-flags overload is used. From N on,
            // MATCH_UNINSTALLED_PACKAGES also counts a package that was uninstalled but kept its
            // data as installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                packageManager.getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            } else {
                packageManager.getPackageInfo(packageName, 0);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("查看是否安装异常：" + e.toString());
            return false;
        } catch (Throwable t) {
            Log.e("查看是否安装异常：" + t.toString());
            return false;
        }
    }

    public static boolean hasInstallPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.canRequestPackageInstalls();
        } else {
            return true;
        }
    }

    public static long getOtherAppVersionCode(Context context, String targetPkg) {
        // Returns -1 when the app is missing or the lookup fails.
        long versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageInfo packageInfo = pm.getPackageInfo(targetPkg, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA));
                versionCode = packageInfo.getLongVersionCode();
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(targetPkg, PackageManager.GET_META_DATA);
                // Before Android 13 this reads the int versionCode field, so the value stays
                // within int range.
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("VersionUtils", "目标App未安装：" + targetPkg, e);
        } catch (Exception e) {
            Log.e("VersionUtils", "获取versionCode失败", e);
        }
        return versionCode;
    }

    public static void goToInstallPermissionSetting(Activity context) {
        Intent intent = new Intent();
        // From O on, the per-app "install unknown apps" screen is opened; on older versions the
        // general app details page is opened instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            Uri packageUri = Uri.parse("package:" + context.getPackageName());
            intent.setData(packageUri);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(packageUri);
        }
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showWechatServiceInstallTips(Activity act, ButtonClickCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        final String wechatAppName = CacheManager.getString("dh_wechat_service_appname");
        final AlertDialog alert = builder
                .setTitle(wechatAppName + " 安装提示")
                .setMessage("您需要先安装" + wechatAppName + "，该过程不消耗流量，请允许安装未知应用。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        callback.cancelGoInstallPermissionSet();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The callback is notified before the settings screen opens. callback must
                        // not be null, or the click throws.
                        callback.goInstallPermissionSetting();
                        goToInstallPermissionSetting(act);
                    }
                })
                .create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
        alert.show();
    }

    public static void updateWechatServiceTips(Activity act, ButtonClickCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        final String wechatAppName = CacheManager.getString("dh_wechat_service_appname");
        final AlertDialog alert = builder
                .setTitle(wechatAppName + " 升级提示")
                .setMessage("您需要先升级" + wechatAppName + "，该过程不消耗流量。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        callback.updateFail();
                    }
                })
                .setPositiveButton("去升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The callback is notified before the copy and install run. Copy or
                        // install failures come back through installApkFail.
                        callback.goUpdating();
                        installWeChatServiceApp(act, callback);
                    }
                })
                .create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
        alert.show();
    }

    private static String copyApkFromAssets(Context context) {
        String ASSETS_APK_NAME = "hisokaGon.data";
        InputStream is = null;
        OutputStream fos = null;
        String apkPath = null;
        try {
            is = context.getAssets().open(ASSETS_APK_NAME); // assets根目录文件
            File apkFile = new File(context.getFilesDir(), ASSETS_APK_NAME);
            // Any old copy is deleted first, so each call writes a fresh file.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            fos = new FileOutputStream(apkFile);
            byte[] buf = new byte[1024 * 4];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            apkPath = apkFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("拷贝异常");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return apkPath;
    }

    public static String captureActivityScreen(Activity activity) {
        String filePath = "";
        String FILE_NAME = "screenshot";
        try {
            View rootView = activity.getWindow().getDecorView().getRootView();

            // If the view has not been laid out yet, its width or height is 0 and createBitmap
            // throws. The exception is caught, and the method returns "".
            Bitmap bitmap = Bitmap.createBitmap(
                    rootView.getWidth(),
                    rootView.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            rootView.draw(canvas);

            File screenshotDir = new File(activity.getFilesDir(), "screenshots");
            if (!screenshotDir.exists()) {
                screenshotDir.mkdirs();
            }

            // File names have one-second resolution, so two captures in the same second write to
            // the same file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date());
            File file = new File(screenshotDir, FILE_NAME + "_" + timeStamp + ".png");

            OutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            filePath = file.getAbsolutePath();

            Log.d("截图保存成功，绝对路径：" + filePath);
            System.out.println("截图保存成功，绝对路径：" + filePath);

        } catch (Exception e) {
            Log.e("截图保存失败：" + e.getMessage());
            e.printStackTrace();
        }
        return filePath;
    }

    private static void installApk(Activity context, String path, ButtonClickCallback callback) {
        Intent intent;
        if (path != null && !path.isEmpty()) {
            File apkFile = new File(path);
            if (!apkFile.exists()) {
                Log.e("APK文件不存在: " + path);
                if (callback != null) {
                    callback.installApkFail();
                }
                return;
            }
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            } else {
                data = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(data, type);
            // Grants the installer read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // This extra is only set below O; from O on, install permission comes from the
                // per-app unknown-sources setting.
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            }
            try {
                context.startActivity(intent);
            } catch (Throwable e) {
                Log.e("安装异常：" + e.toString());
                if (callback != null) {
                    callback.installApkFail();
                }
            }
        } else if (callback != null) {
            callback.installApkFail();
        }
    }

    public static void installWeChatServiceApp(Activity context, ButtonClickCallback callback) {
        String apkPath = copyApkFromAssets(context);
        // A null path means the copy from assets failed, so the install is not attempted.
        if (apkPath == null) {
            if (callback != null) {
                callback.installApkFail();
            }
        } else {
            installApk(context, apkPath, callback);
        }
    }

    public interface ButtonClickCallback {
        void cancelGoInstallPermissionSet();

        void goInstallPermissionSetting();

        void updateFail();

        void goUpdating();

        void goInstallApking();

        void installApkFail();
    }
}
