/*
 * Fills device and network model builders, adding the ROM name and version with a stored fallback,
 * and the IPv6 address list. The last known ROM values are read from shared preferences once, at
 * class load. buildDevice prefers live values from DeviceCompat and falls back to the stored ones.
 * It then passes the live values to saveRomInfo, which stores them at most once per process.
 */
package com.sigmob.sdk.base.utils;

import android.content.Context;

import com.obbezo.sdk.common.ClientMetadata;
import com.obbezo.sdk.common.models.Device;
import com.obbezo.sdk.common.models.ModelBuilderCreator;
import com.obbezo.sdk.common.models.Network;
import com.obbezo.sdk.common.mta.DeviceContext;
import com.sigmob.sdk.AppContext;
import com.sigmob.sdk.base.device.compat.DeviceCompat;

import java.util.List;
import java.util.Map;

public class RomInfoUtil {

    private static final String romCachePrefName = "sigmob_rom_cache";
    private static final String romNameKey = "rom_name_v2";
    private static final String romVersionKey = "rom_version_v2";

    private static String romName = "";
    private static String romVersion = "";
    /**
     * Set after the first successful write; from then on saveRomInfo does nothing for the rest of
     * the process.
     */
    private static boolean romCacheWritten;

    static {
        // Any failure, such as having no context yet, leaves both values empty.
        try {
            Context context = AppContext.getContext();
            romName = PrefsUtil.getString(context, romCachePrefName, romNameKey, "");
            romVersion = PrefsUtil.getString(context, romCachePrefName, romVersionKey, "");
        } catch (Throwable ignored) {
        }
    }

    public static Network.Builder buildNetwork(DeviceContext context) {
        Network.Builder builder = ModelBuilderCreator.createNetwork(context);
        // IPv6 data is added only for users not flagged as minors, and only when the formatted
        // string is non-empty.
        if (!ClientMetadata.isMinorUser()) {
            Map<String, List<String>> ipv6Addresses = IpUtil.getIpv6Addresses();
            if (MapUtil.isNotEmpty(ipv6Addresses)) {
                String result = Ipv6Formatter.format(ipv6Addresses);
                if (StringUtil.isNotEmpty(result)) {
                    builder.all_ipv6(result);
                }
            }
        }
        return builder;
    }

    private static synchronized void saveRomInfo(String newName, String newVersion) {
        Context context = AppContext.getContext();
        if (context == null || romCacheWritten) {
            return;
        }
        // An empty or unchanged version skips the write, so a name alone is never stored. Example:
        // with "4.0" stored, a live "5.0" and an empty name stores "5.0" and keeps the old name.
        if (StringUtil.isEmpty(newVersion) || StringUtil.equals(romVersion, newVersion)) {
            return;
        }
        try {
            PrefsUtil.putValues(context, romCachePrefName, romNameKey, StringUtil.isEmpty(newName) ? romName : newName, romVersionKey, newVersion);
        } catch (Throwable ignored) {
            return;
        }
        // The in-memory values are updated only after the write succeeds, so they stay in step
        // with preferences.
        romName = StringUtil.isEmpty(newName) ? romName : newName;
        romVersion = newVersion;
        romCacheWritten = true;
    }

    public static Device.Builder buildDevice(DeviceContext context) {
        Device.Builder builder = ModelBuilderCreator.createDevice(context);
        String name = DeviceCompat.getRomName();
        String version = DeviceCompat.getRomVersion();

        // Computed before saveRomInfo runs, so each empty live value is replaced by the value
        // loaded earlier.
        String finalName = StringUtil.isEmpty(name) ? romName : name;
        String finalVersion = StringUtil.isEmpty(version) ? romVersion : version;

        saveRomInfo(name, version); // 可能存储历史非空值

        builder.rom_name_v2 = finalName;
        builder.rom_version_v2 = finalVersion;

        return builder;
    }
}
