/*
 * Keeps per-crash-type lists of attachment data and of crash data, plus a shared custom string map
 * and a crash filter slot. Public add and remove calls go through private helpers that create one
 * list per type on first use. Passing ALL adds or removes the same item in LAUNCH, JAVA,
 * CUSTOM_JAVA, NATIVE, ANR and DART, so no list is ever stored under ALL itself.
 */
package jaldalix.common.host;

import com.ralnevan.insight.AttachUserData;
import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.ICrashFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashContextRegistry {

    /**
     * Lists are created on first add and are never taken out of the map, so a type that was added
     * to and then emptied maps to an empty list rather than being absent.
     */
    private Map<CrashType, List<AttachUserData>> attachDataByType = new HashMap<>();
    private Map<CrashType, List<AttachUserData>> crashDataByType = new HashMap<>();
    /**
     * Public and mutable; putCustomData merges into it, and a later value replaces an earlier one
     * for the same key.
     */
    public Map<String, String> customData = new HashMap<String, String>();
    public ICrashFilter crashFilter = null;

    private void addToAttachDataByType(final CrashType type, final AttachUserData data) {
        List<AttachUserData> datas = attachDataByType.get(type);
        if (datas == null) {
            datas = new ArrayList<>();
            attachDataByType.put(type, datas);
        }
        // Appends without a duplicate check, so adding the same item twice stores it twice.
        datas.add(data);
    }

    private void addToCrashDataByType(final CrashType type, final AttachUserData data) {
        List<AttachUserData> datas = crashDataByType.get(type);
        if (datas == null) {
            datas = new ArrayList<>();
            crashDataByType.put(type, datas);
        }
        datas.add(data);
    }

    private void removeFromAttachDataByType(final CrashType type, final AttachUserData data) {
        List<AttachUserData> datas = attachDataByType.get(type);
        if (datas != null) {
            // List.remove(Object) drops only the first equal element, so an item added twice needs
            // two removals; a type never added to is a no-op.
            datas.remove(data);
        }
    }

    private void removeFromCrashDataByType(final CrashType type, final AttachUserData data) {
        List<AttachUserData> datas = crashDataByType.get(type);
        if (datas != null) {
            datas.remove(data);
        }
    }

    public void addAttachData(final AttachUserData data, CrashType type) {
        // ALL is expanded into every concrete crash type
        if (type == CrashType.ALL) {
            addToAttachDataByType(CrashType.LAUNCH, data);
            addToAttachDataByType(CrashType.JAVA, data);
            addToAttachDataByType(CrashType.CUSTOM_JAVA, data);
            addToAttachDataByType(CrashType.NATIVE, data);
            addToAttachDataByType(CrashType.ANR, data);
            // Reassigning to DART lets the shared call below cover the last type, so ALL becomes
            // six inserts and never becomes a key.
            type = CrashType.DART;
        }
        addToAttachDataByType(type, data);
    }

    public void removeAttachData(CrashType type, AttachUserData data) {
        if (type == CrashType.ALL) {
            removeFromAttachDataByType(CrashType.LAUNCH, data);
            removeFromAttachDataByType(CrashType.JAVA, data);
            removeFromAttachDataByType(CrashType.CUSTOM_JAVA, data);
            removeFromAttachDataByType(CrashType.NATIVE, data);
            removeFromAttachDataByType(CrashType.ANR, data);
            type = CrashType.DART;
        }
        removeFromAttachDataByType(type, data);
    }

    public void putCustomData(final Map<? extends String, ? extends String> data) {
        customData.putAll(data);
    }

    /**
     * Returns null for a type nothing was ever added to, and otherwise the stored list itself, so
     * a caller's changes to it change the registry.
     */
    public List<AttachUserData> getAttachData(final CrashType type) {
        return attachDataByType.get(type);
    }

    /**
     * Same ALL expansion as addAttachData, but into the separate crash-data map.
     */
    public void addCrashData(final AttachUserData data, CrashType type) {
        if (type == CrashType.ALL) {
            addToCrashDataByType(CrashType.LAUNCH, data);
            addToCrashDataByType(CrashType.JAVA, data);
            addToCrashDataByType(CrashType.CUSTOM_JAVA, data);
            addToCrashDataByType(CrashType.NATIVE, data);
            addToCrashDataByType(CrashType.ANR, data);
            type = CrashType.DART;
        }
        addToCrashDataByType(type, data);
    }

    public void removeCrashData(CrashType type, AttachUserData data) {
        if (type == CrashType.ALL) {
            removeFromCrashDataByType(CrashType.LAUNCH, data);
            removeFromCrashDataByType(CrashType.JAVA, data);
            removeFromCrashDataByType(CrashType.CUSTOM_JAVA, data);
            removeFromCrashDataByType(CrashType.NATIVE, data);
            removeFromCrashDataByType(CrashType.ANR, data);
            type = CrashType.DART;
        }
        removeFromCrashDataByType(type, data);
    }

    /**
     * Null when nothing was ever added for this type; ALL always gives null because it is never
     * used as a key.
     */
    public List<AttachUserData> getCrashData(final CrashType type) {
        return crashDataByType.get(type);
    }
}
