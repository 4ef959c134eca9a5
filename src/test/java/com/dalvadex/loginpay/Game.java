package com.dalvadex.loginpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvadex.attracttraffic.floatview.FloatDisplay;
import com.dalvadex.login.common.db.DBUserHelper;
import com.dalvadex.login.ui.phone.ChaptchaLoginFragment;
import com.dalvadex.sdk.DALVADEXPlatform;
import com.dh.DALVADEXHelper;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHSPUtils;
import com.dh.start.StartSession;
import com.dh.stubserver.DalvadexHandlers;
import com.dh.stubserver.StubServer;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The game as the person and the game's scripts play it: the game's activity, what DHUnityHelper
 * answers, each activity the program starts, and the views of the shown windows (tap, type).
 */
class Game implements DHUnityHelper.IDHUnityCallback {
    final List<String> answers = new ArrayList<>();
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** The game after the splash, its init answered and the stand-in server up. */
    static Game started() throws Exception {
        StubServer.ensureStarted();
        DALVADEXHelper.debugEnabled = true; // the splash has run
        // a fresh install: the settings the SDK holds on to from an earlier test are dropped
        android.app.Application app = RuntimeEnvironment.getApplication();
        DHSPUtils.getInstance(app).getSharedPreferences().edit().remove("loginResult").commit();
        ReflectionHelpers.<org.json.JSONObject>getStaticField(CacheManager.class, "object").remove("loginResult"); // CacheManager's copy over it
        DBUserHelper.getIntance().deleteAll(app);
        // and what it holds in memory: no float shown, no SMS code's resend countdown running
        FloatDisplay.isShowFloatView = false;
        ReflectionHelpers.setStaticField(ChaptchaLoginFragment.class, "time", 0);
        ReflectionHelpers.setStaticField(ChaptchaLoginFragment.class, "sendTime", 0L);
        // the stand-in server's accounts (the device's guest and one-tap ones among them) have no real name yet
        Map<String, ?> accounts = ReflectionHelpers.getStaticField(DalvadexHandlers.class, "ACCOUNTS");
        for (Object account : accounts.values()) {
            ReflectionHelpers.setField(account, "realName", false);
            ReflectionHelpers.setField(account, "age", 0);
        }
        // the platform's once-a-process init (the one-tap sign-in's among it) runs again, with the stand-in server up
        ReflectionHelpers.setStaticField(DALVADEXPlatform.class, "isInit", false);
        newProcess();
        Game g = new Game();
        g.stack.add(Robolectric.buildActivity(DHUnityActivity.class).setup());
        DHUnityHelper.init(g);
        g.until(() -> g.has("0 0"));
        return g;
    }

    /** The next start of the game: what it saved stays, the platform's logout flag (in memory) is gone. */
    static void newProcess() throws Exception {
        Field logout = DALVADEXPlatform.class.getDeclaredField("isLogout");
        logout.setAccessible(true);
        logout.setBoolean(null, false);
    }

    /** login and the notice closed: the one-tap screen where the operator's sign-in is ready, else the login screen. */
    Game atFirstScreen() throws Exception {
        DHUnityHelper.login(this);
        settle(2000);
        tap("dalvadex_iv_close");
        return this;
    }

    /** The login screen's choices, the one-tap screen passed by ("切换账号"), the agreement ticked. */
    Game atLoginScreen() throws Exception {
        atFirstScreen();
        if (shows("dalvadex_tv_btn_change")) tap("dalvadex_tv_btn_change");
        tap("dalvadex_ql_cb");
        return this;
    }

    @Override
    public synchronized void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
        answers.add(requestCode + " " + resultCode + " " + resultData);
    }

    @Override
    public void onDALVADEXResult(String methodName, int resultCode, String resultData) {
    }

    synchronized boolean has(String prefix) {
        for (String a : answers) if (a.startsWith(prefix)) return true;
        return false;
    }

    synchronized String find(String prefix) {
        for (String a : answers) if (a.startsWith(prefix)) return a.substring(prefix.length()).trim();
        return null;
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the program run (its clock too), creating what it starts and dropping what it finishes. */
    void settle(long millis) throws Exception {
        for (long i = 0; i < Math.max(1, millis / 50); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) continue;
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, next);
                stack.add(c.setup());
            }
            for (int k = stack.size() - 1; k > 0; k--) {
                if (stack.get(k).get().isFinishing()) stack.remove(k).pause().stop().destroy();
            }
            Thread.sleep(5);
        }
    }

    void until(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) settle(100);
    }

    static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View v : StartSession.windows()) {
            if (v.isShown()) shown.add(0, v);
        }
        shown.sort((a, b) -> Integer.compare(type(b), type(a)));
        return shown;
    }

    private static int type(View v) {
        return v.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0;
    }

    /** The shown view whose id name or text is name, the top window first; null when none. */
    View view(String name) throws Exception {
        for (View root : windows()) {
            View v = search(root, name);
            if (v != null) return v;
        }
        return null;
    }

    private static View search(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() != View.NO_ID) {
            try {
                if (name.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(name)) return v;
        if (name.equals(StartSession.pictureName(v))) return v;
        if (v instanceof EditText && ((EditText) v).getHint() != null && name.equals(((EditText) v).getHint().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = search(((ViewGroup) v).getChildAt(i), name);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** What shows, for a failure's message: each window's ids and texts. */
    String dump() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            sb.append("\n[window]");
            dump(root, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(' ').append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    boolean showsQuietly(String name) {
        try {
            return view(name) != null;
        } catch (Exception e) {
            return false;
        }
    }

    boolean shows(String name) throws Exception {
        return view(name) != null;
    }

    /** Taps the view as the start does (a label taps its item: the clickable view beside it or above it). */
    void tap(String name) throws Exception {
        View v = view(name);
        if (v == null) throw new AssertionError("no view " + name + " in " + dump() + " answers " + answers);
        StartSession.press(v);
        settle(1000);
    }

    void type(String name, String text) throws Exception {
        View v = view(name);
        if (!(v instanceof EditText)) throw new AssertionError("no field " + name);
        ((EditText) v).setText(text);
        settle(200);
    }

    /** The web view shown (the pay page). */
    WebView web() throws Exception {
        for (View root : windows()) {
            WebView w = webView(root);
            if (w != null) return w;
        }
        return null;
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        DALVADEXHelper.debugEnabled = false;
    }
}
