/*
 * Copies, moves and inspects files and directory trees with plain java.io streams. copyDir walks a
 * directory recursively, sending subdirectories back through itself and files through copyFile. A
 * single source file goes to copyFileToDir, which wraps copyFileToDestDir. moveFile runs copyDir
 * and then calls deleteFile on the source, but only when the copy reports success. Failures come
 * back as false or null rather than exceptions, and each method first defers to PatchProxy.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String TAG = "Record.FileUtils";
    public static boolean copyDir(String sourcePath, String newPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sourcePath, newPath}, null, changeQuickRedirect, true,
                "1e39fd1623479c0fcb41932212e72982");
        if (result != null) {
            return (Boolean) result.result;
        }
        File file = new File(sourcePath);
        File[] files;
        if (!file.exists()) return false; //文件不存在
        if (file.isDirectory()) {
            files = file.listFiles(); //文件列表
            File destDir = new File(newPath);
            // When the destination does not exist it is created first, then the copy goes on.
            if (!destDir.exists() && !destDir.mkdirs()){
                return false;
            }
            // Every listed entry is copied; the call fails as soon as one entry fails.
            for (File temp : files) {
                String sourcePath1, newPath1;
                if ((temp).isDirectory()) {
                    // Subdirectory targets are built as newPath + name + "/", so with newPath
                    // "/t/" a folder "d" is copied to "/t/d/", and its own entries are then joined
                    // to that path.
                    sourcePath1 = (temp).getPath() + "/";
                    newPath1 = newPath + (temp).getName() + "/";
                    if (!copyDir(sourcePath1, newPath1)) {
                        return false;
                    }
                }
                else {
                    sourcePath1 = (temp).getPath();
                    // Files are joined with an explicit separator, so "/t/" and "f" give "/t//f",
                    // which a Unix-style file system resolves as "/t/f".
                    newPath1 = newPath + "/" + (temp).getName();
                    if (!copyFile(sourcePath1, newPath1)) {
                        return false;
                    }
                }
            }
            return true;
        } else{
            // A plain file given as the source is placed inside newPath under its own name, not
            // copied to newPath itself.
            return copyFileToDir(sourcePath, newPath);
        }
    }

    public static boolean copyFile(String oldPath, String newPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldPath, newPath}, null, changeQuickRedirect, true,
                "dabd514cdd21be47afa12af6510725ce");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Streams the source through a 1024-byte buffer until read stops returning bytes;
        // FileOutputStream truncates an existing destination. Any exception, such as a missing
        // source or an unwritable target, returns false.
        try {
            int byteRead;
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            OutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ( (byteRead = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean copyFileToDir(String oldPath, String newPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldPath, newPath}, null, changeQuickRedirect, true,
                "6c323b1131f81f0d6d6d3b3c99f23bc9");
        if (result != null) {
            return (Boolean) result.result;
        }
        return copyFileToDestDir(oldPath, newPath) != null;
    }

    public static File copyFileToDestDir(String oldPath, String newPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldPath, newPath}, null, changeQuickRedirect, true,
                "ea90fc172b7ad5f103a590a34fd19400");
        if (result != null) {
            return (File) result.result;
        }
        int byteRead;
        File newFileDir = new File(newPath);
        // Only the last path level is created; if its parent is missing, opening the output below
        // fails and the method returns null.
        if (!newFileDir.exists()) {
            newFileDir.mkdir();
        }
        String newPathFile = newPath + "/" + (new File(oldPath)).getName();
        try {
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            OutputStream fs = new FileOutputStream(newPathFile);
            byte[] buffer = new byte[1024];
            while ( (byteRead = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
            inStream.close();
            fs.close();
            // Returns a File for the new copy. On failure the error is logged through ALogger and
            // null is returned, which copyFileToDir turns into false.
            return new File(newPathFile);
        } catch (Exception ex) {
            ALogger.i(TAG,"copy file error",ex);
            return null;
        }
    }

    public static boolean moveFile(String oldfromFile, String newToFile) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{oldfromFile, newToFile}, null, changeQuickRedirect, true,
                "0ae97401136d14061939df4b8de1a080");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        boolean result = copyDir(oldfromFile, newToFile);
        // The source is deleted only after the whole copy has succeeded, so a failed move leaves
        // the source untouched, though a partial copy may remain at the destination.
        if (result) {
            // new file created, delete old file.
            File oldFile = new File(oldfromFile);
            deleteFile(oldFile);
            return true;
        }
        return false;
    }

    public static void deleteFile(File oldFile) {
        if (PatchProxy.proxy(new Object[]{oldFile}, null, changeQuickRedirect, true,
                "99a93cd4a2a519311f73dfd728177e11") != null) {
            return;
        }
        // Recurses into directories and deletes each plain file it reaches; a directory whose
        // listing returns null is skipped.
        if (oldFile.isDirectory()){
            File[] files = oldFile.listFiles();
            if (files == null){
                return;
            }
            for (File file : files){
                deleteFile(file);
            }
        }else{
            oldFile.delete();
        }
    }

    public static boolean isFileEmpty(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true,
                "c453d536dfb8040d8e76c36438e38ec1");
        if (result != null) {
            return (Boolean) result.result;
        }
        File targetFile = new File(filePath);
        // True only for an existing directory that has no entries or whose listing returns null;
        // plain files and missing paths give false.
        if (targetFile.exists() && targetFile.isDirectory()) {
            if (targetFile.list() == null || targetFile.list().length <= 0) {
                return true;
            }
        }
        return false;
    }

}
