/*
 * Keeps encrypted byte blobs as files in a private directory, each named by a key computed from
 * its ciphertext, plus a metadata index (request id, creation time, format, size) in a key-value
 * store under the same key. createEntry encrypts and names the data, save writes the file through
 * a temporary file and rename and then records encrypted metadata. loadEntries reconciles index
 * and directory: it drops index keys whose file is missing, mis-sized or, when asked,
 * hash-mismatched, and deletes files that no index key covers. trim builds on that pass to expire
 * old entries and cap the count, while delete and deleteFiles remove the file first and the index
 * key second. Every platform effect goes through CacheEnvironment, and failures come back as null,
 * false or an empty list instead of exceptions.
 */
package com.lorradex.cache;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import com.lorradex.cp.Keep;
import com.lorradex.storage.Statement;
import com.lorradex.lk.PrefsFactory;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.qt.AppCore;
import com.lorradex.app.ContextHolder;
import com.lorradex.qyu.StorageDirs;
import com.lorradex.remote.CipherApi;
import com.lorradex.vy.AppInfo;
import com.lorradex.vy.HashUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@Keep(value = {0, 1, 80, 21})
public final class EncryptedFileCache {
    // Thirty days, 2,592,000,000 ms; trim expires entries created before now minus this value.
    public static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(30);
    // Sorts ascending by creation time, so index 0 is the oldest entry; trim's count cap relies on
    // this order to drop the oldest first.
    public static final Comparator<StoredFile> CREATE_TIME_COMPARATOR = new Comparator<StoredFile>() {
        @Override
        public int compare(StoredFile left, StoredFile right) {
            return Long.compare(left.createTs, right.createTs);
        }
    };

    @Keep(value = {0, 1, 80, 2263})
    static final class StoredFile {
        public final String name;
        public final String requestId;
        public final long createTs;
        public final String format;
        public final long size;
        public final File file;

        public StoredFile(String name, String requestId, long createTs, String format, long size, File file) {
            this.name = name;
            this.requestId = requestId;
            this.createTs = createTs;
            this.format = format;
            this.size = size;
            this.file = file;
        }
    }

    @Keep(value = {0, 1, 80, 1800})
    static final class CacheEntry {
        public final String name;
        public final byte[] data;
        public final String requestId;
        public final long createTs;
        public final String format;

        public CacheEntry(String name, byte[] data, String requestId, long createTs, String format) {
            this.name = name;
            this.data = data;
            this.requestId = requestId;
            this.createTs = createTs;
            this.format = format;
        }
    }

    @Keep(value = {0, 1, 80, 356})
    static final class TrimResult {
        public final List<StoredFile> files;
        public final List<RemovedEntry> removed;

        public TrimResult(List<StoredFile> files, List<RemovedEntry> removed) {
            this.files = files;
            this.removed = removed;
        }
    }

    @Keep(value = {0, 1, 80, 1181})
    static final class RemovedEntry {
        public final StoredFile entry;
        // 8002 or 8001, as assigned in trim.
        public final int reason;

        public RemovedEntry(StoredFile entry, int reason) {
            this.entry = entry;
            this.reason = reason;
        }
    }

    // Gathers the platform effects so a test double can replace directory, index, cipher, rename
    // and delete.
    interface CacheEnvironment {
        File getDirectory();

        IndexStore openIndex();

        byte[] encrypt(byte[] data);

        boolean rename(File source, File target);

        boolean deleteFile(File file);
    }

    // Every cache method that writes through this also calls commit itself, except removeEntry,
    // whose callers commit.
    interface IndexStore {
        Map<?, ?> getAll();

        boolean contains(String key);

        String getString(String key, String defValue);

        void putString(String key, String value);

        void remove(String key);

        void commit();
    }

    @Keep(value = {0, 1, 80, 1797})
    private static final class SharedPrefsIndex implements IndexStore {
        public final Statement statement;

        private SharedPrefsIndex(Statement statement) {
            this.statement = statement;
        }

        @Override
        public Map<?, ?> getAll() {
            return statement.getAll();
        }

        @Override
        public boolean contains(String key) {
            return statement.contains(key);
        }

        @Override
        public String getString(String key, String defValue) {
            return statement.getString(key, defValue);
        }

        @Override
        public void putString(String key, String value) {
            statement.putString(key, value);
        }

        @Override
        public void remove(String key) {
            statement.remove(key);
        }

        @Override
        public void commit() {
            statement.commit();
        }
    }

    @Keep(value = {0, 1, 80, 1799})
    private static final class DefaultCacheEnvironment implements CacheEnvironment {
        private DefaultCacheEnvironment() {
        }

        @Override
        public File getDirectory() {
            try {
                Context context = ContextHolder.getContext();
                if (context == null) {
                    return null;
                }
                Context applicationContext = context.getApplicationContext();
                // Uses the application context when there is one, else the given context.
                File cacheDir = StorageDirs.getBaseDir(applicationContext != null ? applicationContext : context);
                if (cacheDir == null) {
                    return null;
                }

                File dir = new File(cacheDir, "g_a_m_i");
                if (dir.isDirectory()) {
                    return dir;
                }
                if (dir.exists()) {
                    return null;
                }

                // mkdirs can return false when the directory appeared in the meantime, so
                // isDirectory is checked again before giving up.
                if (!dir.mkdirs() && !dir.isDirectory()) {
                    return null;
                }
                return dir;
            } catch (Throwable ignore) {
                return null;
            }
        }

        @Override
        public IndexStore openIndex() {
            try {
                Statement prefs = PrefsFactory.open(AppCore.getInstance().getStorage(), "g_a_m_i");
                return prefs == null ? null : new SharedPrefsIndex(prefs);
            } catch (Throwable ignore) {
                return null;
            }
        }

        @Override
        public byte[] encrypt(byte[] data) {
            CipherApi service = (CipherApi) ServiceRegistry.get("encrypt_service");
            return service == null ? null : service.encrypt(data);
        }

        @Override
        public boolean rename(File source, File target) {
            try {
                Os.rename(source.getAbsolutePath(), target.getAbsolutePath());
                return true;
            } catch (ErrnoException ignore) {
                return false;
            }
        }

        @Override
        public boolean deleteFile(File file) {
            return file.delete();
        }
    }

    public final CacheEnvironment environment;

    public EncryptedFileCache() {
        this(new DefaultCacheEnvironment());
    }

    public EncryptedFileCache(CacheEnvironment environment) {
        // A null environment falls back to the default one.
        this.environment = environment == null ? new DefaultCacheEnvironment() : environment;
    }

    // Rejects empty plaintext or a non-positive timestamp; the name is the hash of the ciphertext,
    // so equal ciphertext maps to the same file. A null requestId is stored as an empty string and
    // an empty format as "jpeg".
    public CacheEntry createEntry(byte[] plaintext, String format, String requestId, long createTs) {
        if (plaintext == null || plaintext.length == 0 || createTs <= 0) {
            return null;
        }
        try {
            byte[] ciphertext = environment.encrypt(plaintext);
            if (ciphertext == null || ciphertext.length == 0) {
                return null;
            }
            String fileKey = HashUtil.hash(ciphertext);
            if (TextUtils.isEmpty(fileKey)) {
                return null;
            }
            return new CacheEntry(
                    fileKey,
                    ciphertext,
                    requestId == null ? "" : requestId,
                    createTs,
                    normalizeFormat(format)
            );
        } catch (Throwable ignore) {
            return null;
        }
    }

    public boolean save(CacheEntry entry) {
        // An entry without name or data can't be written, so it fails before any disk access.
        if (entry == null || TextUtils.isEmpty(entry.name) || entry.data == null || entry.data.length == 0) {
            return false;
        }
        try {
            File dir = environment.getDirectory();
            if (dir == null) {
                return false;
            }

            File cacheFile = new File(dir, entry.name);
            // An existing file whose content hash differs from the name is refused, not
            // overwritten.
            if (cacheFile.exists() && !TextUtils.equals(entry.name, HashUtil.hashFile(cacheFile))) {
                return false;
            }

            if (!cacheFile.exists()) {
                // Writing to a .tmp file and renaming it means the real name never points at a
                // partly written file; a leftover .tmp is deleted by pruneFiles.
                File tempFile = new File(dir, entry.name + ".tmp");
                boolean written = writeFile(tempFile, entry.data);
                boolean renamed = written && rename(tempFile, cacheFile);
                // A failed write or rename may still leave a valid file if another writer produced
                // it, so the target is accepted when it exists and hashes to the name.
                if (!renamed) {
                    tempFile.delete();
                    if (!cacheFile.isFile() || !TextUtils.equals(entry.name, HashUtil.hashFile(cacheFile))) {
                        return false;
                    }
                }
            }

            // Metadata is recorded only after the file is in place; if recording fails, saveIndex
            // deletes the file again.
            return saveIndex(entry.name, entry.requestId, entry.createTs, entry.format, entry.data.length);
        } catch (Throwable ignore) {
            return false;
        }
    }

    private boolean rename(File source, File target) {
        return environment.rename(source, target);
    }

    // A key already in the index returns true untouched, so the first save's metadata wins over
    // later saves of the same content.
    private boolean saveIndex(String name, String requestId, long createTs, String format, long size) {
        IndexStore index = environment.openIndex();
        if (index == null) {
            deleteStoredFile(name);
            return false;
        }
        try {
            if (index.contains(name)) {
                return true;
            }
            JSONObject meta = new JSONObject();
            // Non-positive time or size would fail readEntry later, so the file is discarded now.
            if (createTs <= 0 || size <= 0) {
                discardEntry(index, name);
                return false;
            }
            meta.put("request_id", requestId == null ? "" : requestId);
            meta.put("create_ts", createTs);
            meta.put("format", normalizeFormat(format));
            meta.put("file_size", size);
            String encoded = encryptMeta(meta);
            if (TextUtils.isEmpty(encoded)) {
                discardEntry(index, name);
                return false;
            }
            index.putString(name, encoded);
            index.commit();
            // Reads the value back after commit; if it doesn't match exactly, the file and the key
            // are both discarded and false is returned.
            boolean saved = TextUtils.equals(encoded, index.getString(name, null));
            if (!saved) {
                discardEntry(index, name);
            }
            return saved;
        } catch (Throwable ignore) {
            discardEntry(index, name);
            return false;
        }
    }

    // sync forces the bytes to storage before save renames the file; the stream is closed on both
    // the failure and the success path.
    private boolean writeFile(File file, byte[] data) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.flush();
            outputStream.getFD().sync();
        } catch (Throwable ignore) {
            closeQuietly(outputStream);
            return false;
        }

        closeQuietly(outputStream);
        return true;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    // Runs the full reconciliation without hash checks, so this call can delete files and index
    // keys as a side effect.
    public boolean hasEntries() {
        return !loadEntries(false).isEmpty();
    }

    // Decodes every index record and keeps the ones with a matching file; the rest are removed
    // from both disk and index. With verifyContent each file is also hashed, which costs one full
    // read per entry.
    private List<StoredFile> loadEntries(boolean verifyContent) {
        IndexStore index = environment.openIndex();
        if (index == null) {
            return Collections.emptyList();
        }
        Map<?, ?> indexMap;
        try {
            indexMap = index.getAll();
        } catch (Throwable ignore) {
            return Collections.emptyList();
        }
        if (indexMap == null) {
            return Collections.emptyList();
        }

        // An empty index means no file is valid; pruneFiles(null) deletes every regular file in
        // the directory.
        if (indexMap.isEmpty()) {
            pruneFiles((Set<String>) null);
            return sortedList(Collections.<StoredFile>emptyList());
        }

        Map<String, StoredFile> entries = new HashMap<>();
        File dir = environment.getDirectory();
        // Without a directory nothing can be checked, so the index is left as it is.
        if (dir == null) {
            return Collections.emptyList();
        }
        for (Map.Entry<?, ?> entry : indexMap.entrySet()) {
            String name = String.valueOf(entry.getKey());
            StoredFile storedFile = readEntry(dir, name, entry.getValue(), verifyContent);
            if (storedFile != null) {
                entries.put(name, storedFile);
                // putIndexEntry rewrites plaintext metadata in encrypted form; values that are
                // already envelopes stay as they are.
                putIndexEntry(index, name, entry.getValue());
                continue;
            }
            // A name that isn't a valid key gets no file path, so only its index key is removed.
            discardEntryFile(index, name, isValidKey(name) ? new File(dir, name) : null);
        }

        // Deletes files with no surviving index entry, and all .tmp files.
        pruneFiles(entries.keySet());
        return sortedList(entries.values());
    }

    private List<StoredFile> sortedList(Collection<StoredFile> values) {
        List<StoredFile> files = new ArrayList<>(values);
        Collections.sort(files, CREATE_TIME_COMPARATOR);
        return files;
    }

    // Example: with nowMillis 40 days after an entry's createTs, that entry is older than the
    // 30-day cutoff and is removed with reason 8002.
    public TrimResult trim(long nowMillis, boolean verifyContent) {
        List<StoredFile> files = loadEntries(verifyContent);
        List<RemovedEntry> removed = new ArrayList<>();

        // 8002: entry older than MAX_AGE_MILLIS
        long expireBefore = nowMillis - MAX_AGE_MILLIS;
        // Walking from the end means remove(i) never shifts an element not yet visited; an entry
        // whose deletion fails stays in files.
        for (int i = files.size() - 1; i >= 0; i--) {
            StoredFile file = files.get(i);
            if (file.createTs < expireBefore && deleteEntry(file.name)) {
                files.remove(i);
                removed.add(new RemovedEntry(file, 8002));
            }
        }

        // 8001: oldest entries dropped while the cache holds too many files
        if (files.size() >= 100) {
            int deleted = 0;
            for (int i = 0; i < files.size() && deleted < 30; ) {
                StoredFile file = files.get(i);
                if (deleteEntry(file.name)) {
                    files.remove(i);
                    removed.add(new RemovedEntry(file, 8001));
                    deleted++;
                } else {
                    i++;
                }
            }
        }

        return new TrimResult(files, removed);
    }

    public boolean delete(String name) {
        return deleteEntry(name);
    }

    // Commits once after all names; returns true if at least one name was removed. Files are still
    // deleted when the index can't be opened.
    public boolean deleteFiles(Collection<String> names) {
        if (names == null || names.isEmpty()) {
            return false;
        }
        try {
            File dir = environment.getDirectory();
            if (dir == null) {
                return false;
            }
            IndexStore index = environment.openIndex();
            boolean deleted = false;
            for (String name : names) {
                if (removeEntry(dir, index, name)) {
                    deleted = true;
                }
            }
            if (deleted && index != null) {
                index.commit();
            }
            return deleted;
        } catch (Throwable ignore) {
            return false;
        }
    }

    // Invalid names fail before the directory or index is touched.
    private boolean deleteEntry(String name) {
        if (!isValidKey(name)) {
            return false;
        }
        try {
            File dir = environment.getDirectory();
            if (dir == null) {
                return false;
            }
            IndexStore index = environment.openIndex();
            if (!removeEntry(dir, index, name)) {
                return false;
            }
            if (index != null) {
                index.commit();
            }
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    // A missing file counts as removed and its key is still dropped; a directory at that path
    // blocks removal. Changes aren't committed here.
    private boolean removeEntry(File dir, IndexStore index, String name) {
        if (!isValidKey(name)) {
            return false;
        }
        File file = new File(dir, name);
        if (file.exists() && !file.isFile()) {
            return false;
        }
        if (file.exists() && !environment.deleteFile(file)) {
            return false;
        }
        if (index != null) {
            index.remove(name);
        }
        return true;
    }

    // Checks only for an empty name, not key format, before deleting the regular file at that
    // name.
    private void deleteStoredFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File dir = environment.getDirectory();
        File file = dir == null ? null : new File(dir, name);
        if (file != null && file.isFile()) {
            environment.deleteFile(file);
        }
    }

    // Used when saving fails, to undo the file and the key and commit at once.
    private void discardEntry(IndexStore index, String name) {
        deleteStoredFile(name);
        if (index != null && name != null) {
            try {
                index.remove(name);
                index.commit();
            } catch (Throwable ignore) {
            }
        }
    }

    // Like discardEntry but takes the file path directly, which may be null to remove only the
    // key.
    private void discardEntryFile(IndexStore index, String name, File file) {
        deleteFile(file);
        if (index != null && name != null) {
            try {
                index.remove(name);
                index.commit();
            } catch (Throwable ignore) {
            }
        }
    }

    // Returns null for any record that fails a check, and loadEntries then discards it.
    private StoredFile readEntry(File dir, String name, Object value, boolean verifyContent) {
        if (!isValidKey(name)) {
            return null;
        }
        File file = new File(dir, name);
        try {
            JSONObject meta = decodeMeta(value);
            if (meta == null) {
                return null;
            }

            long createTs = meta.optLong("create_ts", 0);
            long actualSize = file.length();
            // A missing file_size falls back to the actual length, so only a recorded size that
            // differs from the file rejects the entry.
            long size = meta.optLong("file_size", actualSize);
            if (!meta.has("request_id") || !meta.has("create_ts")) {
                return null;
            }
            if (!file.isFile() || size <= 0 || actualSize != size || createTs <= 0) {
                return null;
            }

            // Hashing reads the whole file, so it runs only when verifyContent is set.
            if (verifyContent && !TextUtils.equals(name, HashUtil.hashFile(file))) {
                return null;
            }
            return new StoredFile(
                    name,
                    meta.optString("request_id"),
                    createTs,
                    normalizeFormat(meta.optString("format", "jpeg")),
                    size,
                    file
            );
        } catch (Throwable ignore) {
            return null;
        }
    }

    // Accepts only a result with cypher 2 and a non-empty message, the same shape isEnvelope
    // checks, and stores its JSON text.
    private String encryptMeta(JSONObject meta) {
        if (meta == null) {
            return null;
        }
        try {
            JSONObject encrypted = AppInfo.encrypt(meta);
            if (encrypted == null) {
                return null;
            }
            return encrypted.optInt("cypher", 0) == 2
                    && !TextUtils.isEmpty(encrypted.optString("message"))
                    ? encrypted.toString()
                    : null;
        } catch (Throwable ignore) {
            return null;
        }
    }

    // A value that is JSON but not an envelope is returned as plain metadata; an envelope is
    // decrypted, and an empty result yields null.
    private JSONObject decodeMeta(Object value) {
        if (value == null) {
            return null;
        }
        String text = String.valueOf(value);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject envelope = new JSONObject(text);
            if (!isEnvelope(envelope)) {
                return envelope;
            }
            String plain = AppInfo.decrypt(envelope.optString("message"));
            return TextUtils.isEmpty(plain) ? null : new JSONObject(plain);
        } catch (Throwable ignore) {
            return null;
        }
    }

    private boolean isEnvelope(JSONObject object) {
        return object != null
                && object.optInt("cypher", 0) == 2
                && !TextUtils.isEmpty(object.optString("message"));
    }

    // Skips values that are already envelopes; a failure leaves the old value in place.
    private void putIndexEntry(IndexStore index, String name, Object value) {
        if (index == null || TextUtils.isEmpty(name) || value == null) {
            return;
        }
        try {
            JSONObject plain = new JSONObject(String.valueOf(value));
            if (isEnvelope(plain)) {
                return;
            }
            String encoded = encryptMeta(plain);
            if (TextUtils.isEmpty(encoded)) {
                return;
            }
            index.putString(name, encoded);
            index.commit();
        } catch (Throwable ignore) {
        }
    }

    // Only regular files are deleted; subdirectories are left. A null set means no name is valid,
    // so all regular files go.
    private void pruneFiles(Set<String> validNames) {
        try {
            File dir = environment.getDirectory();
            if (dir == null) {
                return;
            }
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            if (validNames == null) {
                validNames = new HashSet<>();
            }
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                String name = file.getName();
                if (name.endsWith(".tmp") || !validNames.contains(name)) {
                    deleteFile(file);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    // Cache keys are 32 lowercase hex characters.
    private boolean isValidKey(String name) {
        // Example: "0123456789abcdef0123456789abcdef" passes; any uppercase letter, a 31-character
        // string, or a name with '/' or '.' fails, so a key can never form a path outside the
        // directory.
        if (name == null || name.length() != 32) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f')) {
                continue;
            }
            return false;
        }
        return true;
    }

    private String normalizeFormat(String format) {
        // Null or empty becomes "jpeg"; any other value is kept as given.
        return TextUtils.isEmpty(format) ? "jpeg" : format;
    }

    // A null file or a path that doesn't exist counts as deleted; a directory at the path reports
    // false.
    private boolean deleteFile(File file) {
        try {
            if (file == null || !file.isFile()) {
                return file == null || !file.exists();
            }
            return environment.deleteFile(file);
        } catch (Throwable ignore) {
            return false;
        }
    }
}
