package com.dh.gameplatform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dh.start.StartSession;
import com.selnenex.unity.DHUnityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the game-platform tests share: the game's receiver, waiting for the program, and a setting given at the start. */
final class GamePlatformEnv {
    private GamePlatformEnv() {
    }

    /** The game's receiver: each answer as "code result data". */
    static class Game implements DHUnityHelper.IDHUnityCallback {
        final List<String> answers = new ArrayList<>();

        @Override
        public synchronized void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
            answers.add(requestCode + " " + resultCode + " " + resultData);
        }

        @Override
        public void onDALVADEXResult(String methodName, int resultCode, String resultData) {
        }
    }

    /** Runs the main looper until cond holds (network answers come on other threads). */
    static void until(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!cond.getAsBoolean()) Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's config as DHServer fetches it at the application's start; again here, as later tests share that process. */
    static void fetchServerConfig(Context context) throws Exception {
        org.json.JSONObject app = new org.json.JSONObject().put("appId", "10001").put("packageName", context.getPackageName());
        com.dh.server.DHServer.tryRequestConfig(context, new String[]{com.dh.server.DHUrl.queryUrl(context, "config", app)}, 0);
    }

    /** The shown view whose id name is name, in any window ("" for none: the windows are only counted). */
    static android.view.View shown(String name) {
        for (android.view.View root : StartSession.windows()) {
            android.view.View v = find(root, name);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** How many windows show (the game's activity is one). */
    static int dialogs() {
        int n = 0;
        for (android.view.View root : StartSession.windows()) if (root.isShown()) n++;
        return n;
    }

    private static android.view.View find(android.view.View v, String name) {
        if (v.getId() > 0 && !name.isEmpty()) {
            try {
                if (name.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
            } catch (android.content.res.Resources.NotFoundException ignored) {
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View r = find(group.getChildAt(i), name);
                if (r != null) return r;
            }
        }
        return null;
    }
}
