/*
 * Builds an EventKey from a name, a status code, a parent name and a path. Each text part is
 * normalized so that null or blank input becomes a single space and surrounding whitespace is
 * trimmed. A path ending in "Tab-" plus digits is cut down to that tail. EventKey then hashes the
 * four parts joined by underscores.
 */
package com.lorradex.showhistory;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.app.storage.HashUtils;

@Keep({0, 1, 339, 144})
public final class EventKeys {
    // The status is stored as its decimal string, so 404 becomes "404".
    public static EventKey build(String name, int status, String parent, String path) {
        return new EventKey(
                normalizeName(name),
                String.valueOf(status),
                normalizeName(parent),
                normalizePath(path)
        );
    }

    private static String normalizeName(String value) {
        if (TextUtils.isEmpty(value)) return " ";
        String trimmed = value.trim();
        if (TextUtils.isEmpty(trimmed)) return " ";
        return trimmed;
    }

    private static String normalizePath(String value) {
        if (TextUtils.isEmpty(value)) return " ";
        String trimmed = value.trim();
        if (TextUtils.isEmpty(trimmed)) return " ";

        int length = trimmed.length();
        int cut = length - 1;
        while (cut >= 0) {
            char ch = trimmed.charAt(cut);
            if (ch < '0' || ch > '9') break;
            cut--;
        }

        // cut now marks the first trailing digit; if it equals length, the path has no trailing
        // digits and stays whole.
        cut++;
        if (cut == length) return trimmed;
        // With fewer than four characters before the digits, there is no room for "Tab-", and
        // indexing below is skipped.
        if (cut < 4) return trimmed;
        if (trimmed.charAt(cut - 1) != '-') return trimmed;
        if (trimmed.charAt(cut - 2) != 'b') return trimmed;
        if (trimmed.charAt(cut - 3) != 'a') return trimmed;
        if (trimmed.charAt(cut - 4) != 'T') return trimmed;

        // Keeps only the Tab-<digits> tail: "home/main/Tab-12" gives "Tab-12", while "home/Tab-"
        // (no digits) and "home/Xab-5" are returned whole.
        return trimmed.substring(cut - 4);
    }

    @Keep({0, 1, 339, 160})
    public static final class EventKey {
        public final String name;
        public final String index;
        public final String parent;
        public final String path;
        public final String hash;

        public EventKey(String name, String index, String parent, String path) {
            this.name = name;
            this.index = index;
            this.parent = parent;
            this.path = path;
            // Parts are joined in constructor order, so the hash changes if any one of the four
            // changes.
            String raw = name + "_" + index + "_" + parent + "_" + path;
            this.hash = HashUtils.hash(raw);
        }

        public String getHash() {
            return hash;
        }
    }
}
