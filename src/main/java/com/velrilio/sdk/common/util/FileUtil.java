package com.velrilio.sdk.common.util;

import android.content.Context;
import android.os.Environment;

import com.velrilio.sdk.common.logger.LogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * This class contains a series of file utility methods for the purposes of directory modification, size
 * retrieval, creation, and deletion of folders and individual files.
 */
public final class FileUtil {

    /**
     * 从一个流复制字节到另一个，完成后关闭两个流。如果任一流为 null 或复制过程中发生错误，则返回false，
     *
     * @param in  输入
     * @param out 输出
     * @return false if there was an error during the copy, and vice versa
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        // Returns false for a null stream without closing the other, non-null one.
        if (in == null || out == null) return false;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        // Data moves in 1024-byte chunks; a read of 0 or -1 ends the copy.
        byte[] buffer = new byte[1024];
        try {
            bis = new BufferedInputStream(in);
            bos = new BufferedOutputStream(out);
            int len;
            while ((len = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            return true;
        } catch (IOException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed in finally, even after an error, which also closes the
            // caller's underlying streams.
            if (bis != null) try {
                bis.close();
            } catch (IOException e) {
                if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            }
            if (bos != null) try {
                bos.close();
            } catch (IOException e) {
                if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            }
        }
    }

    /**
     * 复制文件（从 srcPath 到 dstPath）
     * @param srcPath 源路径
     * @param dstPath 目标路径
     * @return true 成功，false 失败
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        // A null path throws NullPointerException here instead of returning false.
        if (srcPath.isEmpty() || dstPath.isEmpty()) return false;
        File srcFile = new File(srcPath);
        File dstFile = new File(dstPath);
        if (!srcFile.exists()) return false;
        File parent = dstFile.getParentFile();
        // A failed mkdirs is not checked; opening the output stream then fails and false is
        // returned.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            InputStream in = new FileInputStream(srcFile);
            // An existing destination is truncated, not appended to.
            OutputStream out = new FileOutputStream(dstFile);
            return copyStream(in, out);
        } catch (IOException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return false;
        }
    }

    /**
     * 写文件
     * @param filePath 文件路径
     * @param content  内容
     * @param append   是否追加
     * @return true 成功，false 失败
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();

            // The writers are closed only on success; on an exception the stream stays open.
            FileOutputStream fos = new FileOutputStream(file, append);
            // Uses the platform default charset for encoding.
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter bw = new BufferedWriter(osw);

            bw.write(content);

            bw.close();
            osw.close();
            fos.close();
            return true;
        } catch (IOException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return false;
        }
    }

    /**
     * 将字节数组写入文件
     * @param filePath 文件路径
     * @param data     字节数组
     * @param append   是否追加
     * @return true 成功，false 失败
     */
    public static boolean writeFile(String filePath, byte[] data, boolean append) {
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            FileOutputStream fos = new FileOutputStream(file, append);
            fos.write(data);
            fos.close();
            return true;
        } catch (IOException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return false;
        }
    }

    /**
     * 将字节数组写入文件
     * @param filePath 文件路径
     * @param data     字节数组
     * @param append   是否追加
     * @return 成功返回 null，失败返回异常信息
     */
    public static String writeFileWithError(String filePath, byte[] data, boolean append) {
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            FileOutputStream fos = new FileOutputStream(file, append);
            fos.write(data);
            fos.close();
            return null;
        } catch (Exception e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * 读取文件内容
     * @param filePath 文件路径
     * @return 文件内容；失败返回 null
     */
    public static String readFile(String filePath) {
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File(filePath);
            // 如果文件不存在则返回null
            if (!file.exists()) return null;

            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets a newline and the last one is removed below, so "a\nb\n" reads
                // back as "a\nb".
                sb.append(line).append("\n");
            }

            br.close();
            isr.close();
            fis.close();

            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        } catch (FileNotFoundException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return null;
        } catch (IOException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * 复制文件（从 InputStream 到 dstFile）
     * @param in      源
     * @param dstPath 目标路径
     * @return true 成功，false 失败
     */
    public static boolean copyFile(InputStream in, String dstPath) {
        if (in == null) return false;
        File dstFile = new File(dstPath);
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            OutputStream out = new FileOutputStream(dstFile);
            return copyStream(in, out);
        } catch (FileNotFoundException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return false;
        }
    }

    /**
     * 将 assets 中的文件读取为字符串
     *
     * @param context  应用上下文
     * @param fileName 要读取的文件名
     * @param newLine  是否在各行之间保留换行符
     * @return 包含文件内容的字符串
     */
    public static String readAssetFile(final Context context, final String fileName, final boolean newLine) {
        // On a read error the text gathered so far is returned, never null.
        final StringBuilder builder = new StringBuilder();
        try {
            // Bufferedread 将文本从字符流读取，这样字符都可以高效地读取，此外它也允许我们使用它的 readLine 方法
            final BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));

            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
                if (newLine) {
                    builder.append("\n");
                }
            }

            reader.close();

            // 删除尾随新行
            if (builder.length() > 0 && newLine) {
                builder.deleteCharAt(builder.length() - 1);
            }
        } catch (IOException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 将 assets 中的文件读取为字符串，默认不保留换行符
     *
     * @param context  应用上下文
     * @param fileName 要读取的文件名
     * @return 包含文件内容的字符串
     */
    public static String readAssetFile(final Context context, final String fileName) {
        return readAssetFile(context, fileName, false); //默认不添加换行符
    }

    /**
     * 删除指定路径的文件。
     *
     * @param dirPath the file path
     * @return true if deleted or not existing, false otherwise
     */
    public static boolean deleteFile(String dirPath) {
        File file = new File(dirPath);
        if (file.exists()) {
            // Directories are deleted only when empty, since File.delete does not recurse.
            return file.delete();
        }
        return true;
    }

    /**
     * 返回特定目录中的文件列表。
     *
     * @param dirPath the directory path
     * @return files in the specified directory path, or null if it is not an existing directory
     */
    public static File[] getFilesInDir(String dirPath) {
        final File file = new File(dirPath);

        if (file.exists() && file.isDirectory()) {
            // listFiles can still return null on an I/O error.
            return file.listFiles();
        }
        return null;
    }

    /**
     * 检查目录是否实际存在。
     *
     * @param dirPath 目录路径
     * @return true 如果目录确实存在，false 反之
     */
    public static boolean isDirExists(String dirPath) {
        final File file = new File(dirPath);

        return file.exists() && file.isDirectory();
    }

    /**
     * Check whether file exists.
     *
     * @param filePath 文件路径
     * @return true 如果文件确实存在，false 反之
     */
    public static boolean isFileExists(String filePath) {
        final File file = new File(filePath);

        return file.exists() && file.isFile();
    }

    /**
     * 检查外部存储是否已挂载
     *
     * @return true 如果已挂载，false 反之
     */
    public static boolean isExternalStorageAvailable() {
        // 先检查外部存储设备是否挂载
        String location = Environment.MEDIA_MOUNTED;
        return location.equals(Environment.getExternalStorageState());
    }

    /**
     * 返回应用的外部文件目录；外部存储不可用时返回内部文件目录
     *
     * @param context 应用上下文
     * @return 文件夹的路径
     */
    public static File getExternalStorageDir(Context context) {
        if (isExternalStorageAvailable()) {
            // getExternalFilesDir can return null, and that null is returned as is.
            File dir = context.getExternalFilesDir(null);  // 空表示根目录
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * 获取文件大小（字节）
     * @param filePath 文件路径
     * @return 文件大小（字节）
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        // A missing path and a directory both report 0, same as an empty file.
        return 0;
    }

    /**
     * 创建目录
     * @param dirPath 目录路径
     * @return true 成功，false 失败
     */
    public static boolean createDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // A path that exists as a plain file still returns true here.
            return file.mkdirs();
        }
        return true;
    }
}
