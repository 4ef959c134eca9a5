/*
 * Produces hash fingerprints of the signing certificates of the calling context's own package.
 * getSignatures reads the signatures from PackageManager, hashes each one with digest as
 * colon-separated uppercase hex, and caches the list under the algorithm name. getSha1Fingerprints
 * joins the SHA1 list with commas.
 */
package com.app.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lorradex.cp.Keep;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

@Keep(values = {0, 1, 350, 26})
public final class SignatureUtils {
    // Keyed only by algorithm name, so the first result for a name is returned on every later call
    // with that name, even when it is an empty list from a failed lookup.
    public static HashMap<String, ArrayList<String>> cache = new HashMap<>();

    public static ArrayList<String> getSignatures(Context context, String hashAlgorithm) {
        if (context == null || hashAlgorithm == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }
        if (cache.get(hashAlgorithm) != null) {
            return cache.get(hashAlgorithm);
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // If any step throws, the exception text goes to Logger2, and the entries gathered so far
        // are cached and returned as they are.
        try {
            for (Signature signature : getPackageSignatures(context, packageName)) {
                // Names other than MD5, SHA1 and SHA256 give one "error!" entry per signature
                // instead of a hash.
                String algorithm = "error!";
                if ("MD5".equals(hashAlgorithm)) {
                    algorithm = digest(signature, "MD5");
                } else if ("SHA1".equals(hashAlgorithm)) {
                    algorithm = digest(signature, "SHA1");
                } else if ("SHA256".equals(hashAlgorithm)) {
                    algorithm = digest(signature, "SHA256");
                }
                arrayList.add(algorithm);
            }
        } catch (Exception e) {
            Logger2.log(e.toString());
        }
        cache.put(hashAlgorithm, arrayList);
        return arrayList;
    }

    public static String getSha1Fingerprints(Context context) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> signatures = getSignatures(context, "SHA1");
        if (signatures != null) {
            if (signatures.size() == 0) {
                return sb.toString();
            }
            for (int i = 0; i < signatures.size(); i++) {
                sb.append(signatures.get(i));
                if (i < signatures.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    private static Signature[] getPackageSignatures(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            Logger2.log(e.toString());
            return null;
        }
    }

    private static String digest(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        String out = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digest = messageDigest.digest(signatureBytes);
                StringBuilder digestSb = new StringBuilder();
                for (byte digestByte : digest) {
                    // OR-ing 256 forces three hex digits, so substring(1, 3) keeps a leading zero:
                    // byte 0x0A gives 266, then "10a", then "0a", then "0A". Each pair is followed
                    // by a colon, and the last colon is cut off below.
                    digestSb.append(Integer.toHexString((digestByte & 255) | 256).substring(1, 3).toUpperCase());
                    digestSb.append(":");
                }
                out = digestSb.substring(0, digestSb.length() - 1).toString();
            }
        } catch (Exception e) {
            Logger2.log(e.toString());
        }
        return out;
    }
}
