/*
 * Provides a cloudMessage cache directory and writes zip archives. zipFiles opens the output
 * through a CRC32-checked stream. addToZip then walks each source: a directory adds its name and a
 * separator to the entry prefix and recurses into its children, while a file becomes one entry
 * under the current prefix.
 */
package jaldalix.common.host;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers and the cloudMessage cache directory.
 */
public class CloudMessageZip {
    private static final String TAG = CloudMessageZip.class.getSimpleName();

    /**
     * Prefers the external files directory and falls back to internal storage when the external
     * one is unavailable and returns null; only the last folder level is created if absent.
     */
    public static File getCloudMessageDir(Context context) {
        File file = context.getExternalFilesDir("cloudMessage");
        if (file == null) {
            file = new File(context.getFilesDir(), "cloudMessage");
        }
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Close failures are swallowed so a finally block can go on to close every stream.
     */
    private static void closeQuietly (Closeable it) {
        if (it == null) {
            return;
        }
        try {
            it.close();
        } catch (Throwable ignored) { }
    }

    /**
     * @param outFileName   生成的NAME
     * @param folders 待压缩的文件夹
     */
    public static void zipFiles(String outFileName, String... folders) {
        File outFile = new File(outFileName);
        FileOutputStream fos = null;
        CheckedOutputStream cos = null;
        ZipOutputStream zos = null;
        try {
            fos = new FileOutputStream(outFile);
            cos = new CheckedOutputStream(fos, new CRC32());
            zos = new ZipOutputStream(cos);
            // A missing source folder throws, and every other failure is rethrown wrapped in
            // RuntimeException. The zip stream is closed first, which finishes the archive through
            // the checked and file streams beneath it.
            for (String srcFolder : folders) {
                File file = new File(srcFolder);
                if (!file.exists()) {
                    throw new RuntimeException(srcFolder + "不存在！");
                }
                addToZip(file, zos, "");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(zos);
            closeQuietly(cos);
            closeQuietly(fos);
        }
    }

    /**
     * Traversal compression
     * @param file  Folder or file to be compressed
     * @param parentPath    Entry path prefix inside the archive
     */
    private static void addToZip(File file, ZipOutputStream zos, String parentPath) {
        // Example: zipping folder logs that holds a.txt gives prefix "logs/" and entry
        // "logs/a.txt", while a top-level file gets just its own name.
        if (file.isDirectory()) {
            addDirToZip(file, zos, parentPath + file.getName() + File.separator);
        } else {
            if (ApmLogger.enabled) {
                ApmLogger.debug("ApmInsight", "压缩：" + parentPath + file.getName());
            }
            addFileToZip(file, zos, parentPath);
        }
    }

    private static void addDirToZip(File folder, ZipOutputStream zos, String parentPath) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                addToZip(files[i], zos, parentPath);
            }
        }
    }

    private static void addFileToZip(File file, ZipOutputStream zos, String parentPath) {
        // A file that no longer exists is skipped with no entry. The open entry is closed by the
        // next putNextEntry call or by closing the zip stream.
        if (file.exists()) {
            BufferedInputStream bis = null;
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                bis = new BufferedInputStream(is);
                ZipEntry entry = new ZipEntry(parentPath + file.getName());
                zos.putNextEntry(entry);
                // Data is copied in 8 KB chunks until read returns -1.
                byte[] buffer = new byte[8 * 1024];
                int count;
                while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, count);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                closeQuietly(bis);
                closeQuietly(is);
            }
        }
    }
}
