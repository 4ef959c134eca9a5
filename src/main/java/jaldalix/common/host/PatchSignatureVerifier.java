/*
 * Decides whether a patch archive was signed with the same certificates as the installed host app.
 * Host signatures come from PackageManager as lowercase hex strings. Patch signatures are the JAR
 * certificates attached to the patch's classes.dex entry, hex-encoded into the same lowercase
 * form, so the two lists compare as plain strings. Both lists are sorted and must match element by
 * element.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PatchSignatureVerifier {

    /**
     * Sorting makes certificate order irrelevant. Example: host [b, a] and patch [a, b] gives
     * true, while host [a] and patch [a, b] fails on size. An empty list on either side returns
     * false, including when a helper swallowed an error.
     */
    public static boolean verifyPatchSignatures(Context context, String patchPath) {
        List<String> apkSignatures = getApkSignatures(context, context.getPackageName());
        List<String> patchSignatures = getPatchSignatures(patchPath);

        Collections.sort(apkSignatures);
        Collections.sort(patchSignatures);

        if (apkSignatures.size() > 0 && patchSignatures.size() > 0) {
            if (apkSignatures.size() != patchSignatures.size()) {
                return false;
            }

            for(int i = 0; i < apkSignatures.size(); ++i) {
                String apkSignature = apkSignatures.get(i);
                String patchSignature = patchSignatures.get(i);
                if (!apkSignature.equals(patchSignature)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public static List<String> getApkSignatures(Context context, String packageName) {
        List<String> signatures = new ArrayList<>();

        try {
            // toCharsString hex-encodes each certificate, and lowercasing matches bytesToHex
            // output. An exception leaves the list empty or partly filled.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] sigs = packageInfo.signatures;

            for (Signature sig : sigs) {
                if (!TextUtils.isEmpty(sig.toCharsString())) {
                    signatures.add(sig.toCharsString().toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signatures;
    }

    public static List<String> getPatchSignatures(String filePath) {
        File file = new File(filePath);
        List<String> signatures = new ArrayList<>();

        JarFile jarFile = null;

        try {
            jarFile = new JarFile(file);
            final String filename = "classes.dex";
            JarEntry jarEntry = jarFile.getJarEntry(filename);
            byte[] readBuffer = new byte[8192];
            // The buffer is only scratch space used to drain the entry, and its contents are
            // discarded.
            Certificate[] certificates = readCertificates(jarFile, jarEntry, readBuffer);
            if (certificates != null) {

                for (Certificate certificate : certificates) {
                    String encoded = bytesToHex(certificate.getEncoded());
                    if (!TextUtils.isEmpty(encoded)) {
                        signatures.add(encoded.toLowerCase());
                    }
                }
            }
            jarFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        return signatures;
    }

    /**
     * Returns null on an I/O error; otherwise it returns whatever the entry reports, which is null
     * for an unsigned entry or when je is null.
     */
    private static Certificate[] readCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        InputStream is = null;
        Certificate[] certificates = null;
        try {
            is = jarFile.getInputStream(je);
            // The entry must be read completely before its certificates are available
            while (is.read(readBuffer, 0, readBuffer.length) != -1) ;

            is.close();
            if (je != null) {
                certificates = je.getCertificates();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return certificates;
    }

    /**
     * Masking with 0xFF maps negative bytes to 0..255 before splitting them into high and low
     * nibbles. Example: {0x0A, (byte) 0xFF} gives "0aff".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >> 4 & 0x0F];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
