package jaldalix.common.host;

import org.json.JSONObject;

/** Where event packs go: the app's report URL from its header info ("report_url"), with the backup one after it. */
public final class HostUrls {
    private HostUrls() {
    }

    public static String[] getUrls(HostContext runtime, JSONObject params, boolean backupFirst) {
        String main = params == null ? "" : params.optString("report_url");
        String backup = params == null ? "" : params.optString("report_url_backup");
        if (backup.isEmpty()) {
            return main.isEmpty() ? new String[0] : new String[]{main};
        }
        return backupFirst ? new String[]{backup, main} : new String[]{main, backup};
    }
}
