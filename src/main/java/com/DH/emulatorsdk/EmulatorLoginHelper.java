package com.dh.emulatorsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.logsdk.log.Log;

/**
 * Login from the PC player (emulator): the players it signed in on this device, and a player's
 * session, kept by the PC player's hand-over in this app's storage.
 */
public class EmulatorLoginHelper {
    private static final String SP_NAME = "dh_emulator_login";
    private static final EmulatorLoginHelper INSTANCE = new EmulatorLoginHelper();

    public static EmulatorLoginHelper getInstance() {
        return INSTANCE;
    }

    /** The player signed in on the PC player, as JSON ("" when none). */
    public String getOnlinePlayer(Context context) {
        String player = prefs(context).getString("online_player", "");
        Log.d("emulator online player:" + player);
        return player;
    }

    /** The session of the player with this id, as JSON ("" when none). */
    public String getPlayerSession(Context context, int guid) {
        String session = prefs(context).getString("session_" + guid, "");
        Log.d("emulator player " + guid + " session:" + session);
        return session;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
