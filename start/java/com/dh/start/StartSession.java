package com.dh.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.api.GBUnityBridge;
import com.bytedance.ttgame.tob.common.host.api.UnityCallException;
import com.dh.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The program in its host: Application (Robolectric boots it from the manifest) → the launcher
 * activity → what it starts, each started activity created as a device would. Then it reads lines,
 * from the script file or standard input, and plays the game's part and the person's:
 * <pre>
 *   ENTRY args...     a DHUnityHelper entry (init, login, pay {json}, ...); callbacks print as "<- ..."
 *   tap NAME          tap the view whose id name, text or picture (show's @name) is NAME in the top window, or the link NAME in a text
 *   type NAME TEXT    put TEXT into the field whose id name or hint is NAME
 *   back              the back key on the top window
 *   show              print the top window's view tree and save a PNG of it
 *   wait MS           let the program run for MS milliseconds
 *   activity          name the activity on top
 *   get URL           a request to a local address, as another app on the device makes it; prints the answer
 *   service CLASS METHOD args...  the game's call to a host service through GBUnityBridge.callServiceMethod
 *   answer METHOD args...         the game answers through the latest callback handed to its delegate
 *   start CLASS [METHOD args...]  start an activity from outside, or call a class's static launcher
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {

    static final String HELPER = System.getProperty("start.helper", "com.selnenex.unity.DHUnityHelper");

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shots;
    /** What each activity started for a result hands back when it finishes. */
    private final Map<Activity, Runnable> results = new HashMap<>();

    @Test
    public void run() throws Exception {
        String server = System.getProperty("start.server");
        System.out.println("[start] stand-in server " + (server != null ? server : StubServer.baseUrl()));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // The device's quick-app engine (outside the program): it opens hap:// links, such as the quick-app ads'.
        ComponentName engine = new ComponentName("quick.engine", "quick.engine.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(engine);
        IntentFilter hap = new IntentFilter(Intent.ACTION_VIEW);
        hap.addCategory(Intent.CATEGORY_DEFAULT);
        hap.addDataScheme("hap");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(engine, hap);
        // The QQ app (outside the program; QQApp stands for it): QQ's SDK hands a share to it, for a result.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", QQApp.class.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, send);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        launch.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
        launch(launch);
        settle(1500);

        String script = System.getProperty("start.script");
        BufferedReader in = new BufferedReader(script == null
                ? new InputStreamReader(System.in) : new FileReader(script));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Throwable t) {
                Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("[start] error: " + cause);
                cause.printStackTrace();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
    }

    private void command(String line) throws Exception {
        String[] word = line.split("\\s+", 2);
        String rest = word.length > 1 ? word[1] : "";
        switch (word[0]) {
            case "tap":
                View v = find(rest, false);
                if (v == null && followLink(rest)) {
                    settle(1000);
                    return;
                }
                if (v == null) {
                    System.out.println("[start] no view " + rest);
                    return;
                }
                android.text.style.ClickableSpan link = linkOf(v, rest);
                if (link != null) {
                    link.onClick(v);
                } else {
                    press(v);
                }
                settle(1000);
                return;
            case "type":
                String[] nt = rest.split("\\s+", 2);
                View field = find(nt[0], true);
                if (!(field instanceof EditText) && findWebInput(nt[0])) {
                    WEB_FIELDS.put(nt[0], nt.length > 1 ? nt[1] : "");
                    return;
                }
                if (!(field instanceof EditText)) {
                    System.out.println("[start] no field " + nt[0]);
                    return;
                }
                ((EditText) field).setText(nt.length > 1 ? nt[1] : "");
                settle(200);
                return;
            case "back":
                View root = topWindow();
                boolean handled = root != null && root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                        && root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                if (!handled && !stack.isEmpty()) {
                    top().onBackPressed();
                }
                settle(1000);
                return;
            case "show":
                show();
                return;
            case "wait":
                settle(rest.isEmpty() ? 1000 : Integer.parseInt(rest));
                return;
            case "windows":
                for (View w : windows()) {
                    System.out.println("[start] window " + w.getClass().getSimpleName() + " shown=" + w.isShown()
                            + " attached=" + w.isAttachedToWindow() + " " + w.getWidth() + "x" + w.getHeight());
                }
                return;
            case "activity":
                System.out.println("[start] activity " + (stack.isEmpty() ? "none" : top().getClass().getName()));
                return;
            case "get":
                java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(rest).openConnection();
                int status = get.getResponseCode();
                java.io.InputStream answer = status < 400 ? get.getInputStream() : get.getErrorStream();
                System.out.println("[start] " + status + " " + (answer == null ? "" : new String(answer.readAllBytes(), "UTF-8")));
                get.disconnect();
                settle(1000);
                return;
            case "service":
                service(rest);
                settle(1500);
                return;
            case "answer":
                answer(rest);
                settle(1500);
                return;
            case "start":
                start(rest);
                settle(1500);
                return;
            default:
                call(word[0], rest);
                settle(1500);
        }
    }

    // ---- activities ----

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (r.isEmpty()) {
                System.out.println("[start] intent outside the program: " + intent);
                return;
            }
            cn = new ComponentName(r.get(0).activityInfo.packageName, r.get(0).activityInfo.name);
        }
        Class<?> cls;
        try {
            cls = Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("[start] intent outside the program: " + intent);
            return;
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(c);
        c.setup();
        cover();
        System.out.println("[start] activity " + cls.getName());
    }

    /** Lets the program run: the main looper (its clock too), started and finished activities. */
    private void settle(long millis) throws Exception {
        long rounds = Math.max(1, millis / 50);
        for (long i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                Activity caller = stack.isEmpty() ? null : top();
                ShadowActivity.IntentForResult asked = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                launch(next);
                if (asked != null && asked.intent == next && asked.requestCode >= 0 && top() != caller) {
                    // started for a result: when it finishes, its result goes to the activity that asked, as on a device
                    Activity started = top();
                    results.put(started, () -> shadowOf(caller).callOnActivityResult(asked.requestCode,
                            shadowOf(started).getResultCode(), shadowOf(started).getResultIntent()));
                }
                changed = true;
            }
            for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> c = it.next();
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    if (!c.get().isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                    it.remove();
                    changed = true;
                    System.out.println("[start] finished " + c.get().getClass().getName());
                    Runnable result = results.remove(c.get());
                    if (result != null) {
                        result.run();
                    }
                    if (!stack.isEmpty() && !it.hasNext()) {
                        stack.get(stack.size() - 1).resume();
                    }
                    cover();
                }
            }
            if (!changed) {
                Thread.sleep(10);
            }
        }
    }

    // ---- windows and views ----

    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            Field f = wmg.getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(global));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** The shown window of the highest layer: a dialog over its activity, the later of two alike. */
    static View topWindow() {
        List<View> shown = shownWindows();
        return shown.isEmpty() ? null : shown.get(0);
    }

    private View find(String name, boolean field) {
        for (View root : shownWindows()) { // a small float window over a dialog does not hide the dialog's views
            View exact = search(root, name, field, true);
            View v = exact != null ? exact : search(root, name, field, false);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** A tap on v: its item is clicked (in a list or grid, its item click); where nothing on the way up is clickable (a
     *  view driven by a touch listener), the finger's down and up reach the window at v's middle, as on a device. */
    public static void press(View v) {
        View item = itemOf(v);
        for (View row = v; item instanceof android.widget.AdapterView && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() == item) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item;
                int at = list.getPositionForView(row);
                list.performItemClick(row, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        if (item.isClickable()) {
            item.performClick();
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The link (a clickable span) of text name in the text view v, else null: a tap on it follows the link. */
    public static android.text.style.ClickableSpan linkOf(View v, String name) {
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof android.text.Spanned)) {
            return null;
        }
        android.text.Spanned text = (android.text.Spanned) ((TextView) v).getText();
        for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim().equals(name)) {
                return span;
            }
        }
        return null;
    }

    /** What a tap on v clicks: v, or for a label its item: the clickable view beside it, else the nearest clickable parent. */
    public static View itemOf(View v) {
        while (!v.isClickable() && v.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v.getParent();
            v = parent;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).isClickable()) {
                    v = parent.getChildAt(i);
                    break;
                }
            }
        }
        return v;
    }

    /** The window tokens of the activities under an opaque one: their windows, dialogs too, are hidden, as on a device. */
    private static final Set<IBinder> COVERED = new HashSet<>();

    /** Covers each activity that has an opaque one (whose theme does not set windowIsTranslucent) above it. */
    private void cover() {
        COVERED.clear();
        boolean opaque = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (opaque) {
                COVERED.add(a.getWindow().getAttributes().token);
            }
            opaque |= !a.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false);
        }
    }

    /** The shown windows, the top one first (highest layer, the later of two alike). */
    static List<View> shownWindows() {
        List<View> shown = new ArrayList<>();
        for (View v : windows()) {
            IBinder token = v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) v.getLayoutParams()).token : null;
            if ((token == null || !COVERED.contains(token)) && (v.isShown() || v.getVisibility() == View.VISIBLE && v.isAttachedToWindow())) {
                shown.add(0, v);
            }
        }
        shown.sort((a, b) -> Integer.compare(type(b), type(a)));
        return shown;
    }

    private static int type(View v) {
        return v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type : 0;
    }

    private static View search(View v, String name, boolean field, boolean exact) {
        if (v.getVisibility() == View.VISIBLE) {
            if (name.equals(idName(v)) || !field && name.equals(pictureName(v))) {
                return v;
            }
            if (v instanceof TextView) {
                CharSequence t = field ? ((TextView) v).getHint() : ((TextView) v).getText();
                if (t != null && (exact ? t.toString().trim().equals(name) : t.toString().contains(name))) {
                    return v;
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View r = search(g.getChildAt(i), name, field, exact);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A web page's link (by id or text) in the top window's WebView: followed as the page would, through its client;
     * the page it leads to makes its script's bridge calls (pageCalls).
     */
    public static boolean followLink(String name) throws Exception {
        android.webkit.WebView web = topWebView();
        String page = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (page == null || !page.startsWith("http")) {
            return false;
        }
        String html = pageText(page);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a\\b([^>]*)>(.*?)</a>", java.util.regex.Pattern.DOTALL).matcher(html);
        while (m.find()) {
            java.util.regex.Matcher href = java.util.regex.Pattern.compile("href=\"([^\"]*)\"").matcher(m.group(1));
            if ((m.group(1).contains("id=\"" + name + "\"") || m.group(2).trim().equals(name)) && href.find()) {
                String url = href.group(1).replace("&amp;", "&");
                url = url.matches("^[a-z]+:.*") ? url : new java.net.URL(new java.net.URL(page), url).toString();
                System.out.println("[start] link " + url);
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
                    web.loadUrl(url);
                    if (url.startsWith("http")) {
                        pageCalls(web, loaded(url, new java.net.URL(url).openStream()));
                    }
                }
                return true;
            }
        }
        java.util.regex.Matcher f = java.util.regex.Pattern.compile("<form\\b([^>]*)>(.*?)</form>", java.util.regex.Pattern.DOTALL).matcher(html);
        while (f.find()) { // a form's button: the form sent with its inputs (typed ones as typed), as the page would
            java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"([^\"]*)\"").matcher(f.group(1));
            if (!f.group(2).matches("(?s).*<button[^>]*>\\s*" + java.util.regex.Pattern.quote(name) + "\\s*</button>.*") || !action.find()) {
                continue;
            }
            String url = new java.net.URL(new java.net.URL(page), action.group(1).replace("&amp;", "&")).toString();
            StringBuilder form = new StringBuilder();
            java.util.regex.Matcher in = java.util.regex.Pattern.compile("<input\\b[^>]*\\bname=\"([^\"]*)\"[^>]*>").matcher(f.group(2));
            while (in.find()) {
                java.util.regex.Matcher v = java.util.regex.Pattern.compile("value=\"([^\"]*)\"").matcher(in.group(0));
                String value = WEB_FIELDS.getOrDefault(in.group(1), v.find() ? v.group(1).replace("&amp;", "&") : "");
                form.append(form.length() > 0 ? "&" : "").append(in.group(1)).append('=').append(java.net.URLEncoder.encode(value, "UTF-8"));
            }
            System.out.println("[start] form " + url);
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            web.postUrl(url, form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            pageCalls(web, loaded(url, c.getInputStream()));
            WEB_FIELDS.clear();
            return true;
        }
        return false;
    }

    /** Whether the top window's web page has an input of that name. */
    private static boolean findWebInput(String name) throws Exception {
        android.webkit.WebView web = topWebView();
        String page = web == null ? null : shadowOf(web).getLastLoadedUrl();
        return page != null && page.startsWith("http")
                && pageText(page).matches("(?s).*<input\\b[^>]*\\bname=\"" + java.util.regex.Pattern.quote(name) + "\".*");
    }

    /** The web view of the highest shown window that holds one. */
    private static android.webkit.WebView topWebView() {
        for (View root : shownWindows()) {
            android.webkit.WebView web = webView(root);
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** The page last loaded into a web view (its address and text): fetched once, as the web view loads it once. */
    private static String lastPage, lastPageText;

    private static String pageText(String url) throws Exception {
        return url.equals(lastPage) ? lastPageText : loaded(url, new java.net.URL(url).openStream());
    }

    private static String loaded(String url, java.io.InputStream in) {
        try (java.util.Scanner text = new java.util.Scanner(in, "UTF-8")) {
            lastPage = url;
            return lastPageText = text.useDelimiter("\\A").next();
        }
    }

    /** What was typed into a web page's inputs (by name), sent with its form. */
    private static final java.util.Map<String, String> WEB_FIELDS = new HashMap<>();

    /**
     * The calls a page's scripts make to the program's JS bridges with text arguments (NAME.method('text', ...)),
     * made as the page would: on the object the program attached to the web view as NAME (scripts do not run here).
     */
    public static void pageCalls(android.webkit.WebView web, String html) throws Exception {
        java.util.regex.Matcher script = java.util.regex.Pattern.compile("<script[^>]*>(.*?)</script>", java.util.regex.Pattern.DOTALL).matcher(html);
        while (script.find()) {
            java.util.regex.Matcher call = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\(((?:\\s*'(?:[^'\\\\]|\\\\.)*'\\s*,?)*)\\)").matcher(script.group(1));
            while (call.find()) {
                Object bridge = shadowOf(web).getJavascriptInterface(call.group(1));
                List<Object> args = new ArrayList<>();
                java.util.regex.Matcher arg = java.util.regex.Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(call.group(3));
                while (arg.find()) {
                    args.add(arg.group(1).replaceAll("\\\\(.)", "$1"));
                }
                for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                    if (m.getName().equals(call.group(2)) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)
                            && java.util.Arrays.stream(m.getParameterTypes()).allMatch(String.class::equals) && m.getParameterCount() == args.size()) {
                        System.out.println("[start] page calls " + call.group(1) + "." + m.getName());
                        m.setAccessible(true);
                        m.invoke(bridge, args.toArray());
                        break;
                    }
                }
            }
        }
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView && v.getVisibility() == View.VISIBLE) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The name of the picture an image view shows (an icon without id or text is tapped by it), else null. */
    public static String pictureName(View v) {
        if (!(v instanceof android.widget.ImageView) || ((android.widget.ImageView) v).getDrawable() == null) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId());
        } catch (Exception e) {
            return null;
        }
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void show() throws Exception {
        List<View> shown = shownWindows();
        View root = shown.isEmpty() ? null : shown.get(0);
        for (View w : shown) { // a small float window does not hide the screen under it
            if (w.getWidth() * w.getHeight() >= 128 * 128) {
                root = w;
                break;
            }
        }
        if (root == null) {
            System.out.println("[start] no window");
            return;
        }
        StringBuilder sb = new StringBuilder();
        tree(root, "", sb);
        System.out.print(sb);
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.dir", "target/start"), "screen-" + (++shots) + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved to " + png.getPath());
    }

    private static void tree(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        sb.append(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) {
            sb.append(" #").append(id);
        }
        String picture = pictureName(v);
        if (picture != null) {
            sb.append(" @").append(picture);
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append(" \"").append(t.toString().replace("\n", "\\n")).append('"');
            }
            CharSequence hint = ((TextView) v).getHint();
            if (hint != null && hint.length() > 0) {
                sb.append(" hint=\"").append(hint).append('"');
            }
        }
        if (v.isClickable()) {
            sb.append(" [clickable]");
        }
        if (v.getVisibility() == View.INVISIBLE) {
            sb.append(" [invisible]");
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                tree(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }

    // ---- the game's part ----

    /** Calls the helper's entry with the values on the line; callback parameters print what comes back. */
    private void call(String name, String rest) throws Exception {
        Class<?> helper = Class.forName(HELPER);
        List<String> values = values(rest);
        Method m = method(helper, name, values.size(), false);
        if (m == null) {
            System.out.println("[start] no entry " + name + " taking " + values.size() + " value(s)");
            return;
        }
        Object target = Modifier.isStatic(m.getModifiers()) ? null : helper.getMethod("getInstance").invoke(null);
        Object r = m.invoke(target, args(m, values, name));
        if (m.getReturnType() != void.class) {
            System.out.println("= " + r);
        }
    }

    /** c's public method name that takes count values from the line (static ones only, where asked), or null. */
    private static Method method(Class<?> c, String name, int count, boolean staticOnly) {
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && valueParams(m) == count && (!staticOnly || Modifier.isStatic(m.getModifiers()))) {
                return m;
            }
        }
        return null;
    }

    /** m's arguments: the top activity, a callback that prints (interfaces), else the next value on the line. */
    private Object[] args(Method m, List<String> values, String name) throws Exception {
        Class<?>[] types = m.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Activity.class.isAssignableFrom(t) || t == Context.class) {
                args[i] = top();
            } else if (t.isInterface() && !isValue(t)) {
                args[i] = callback(t, name);
            } else {
                args[i] = convert(values.get(next++), t);
            }
        }
        return args;
    }

    /**
     * The game's call to a host service by name, as its scripts make it through GBUnityBridge.callServiceMethod: a
     * service interface, a method and its values (arguments made as for a helper entry). Where the interface has no
     * such method taking these values, the bridge gets the values as text and answers with its error.
     */
    private void service(String rest) throws Exception {
        List<String> words = values(rest);
        if (words.size() < 2) {
            System.out.println("[start] service CLASS METHOD values...");
            return;
        }
        List<String> values = words.subList(2, words.size());
        Object[] args = values.toArray();
        Method found = null;
        try {
            found = method(Class.forName(words.get(0)), words.get(1), values.size(), false);
            if (found != null) {
                args = args(found, values, words.get(1));
            }
        } catch (ClassNotFoundException e) {
            // the bridge answers it (991)
        }
        try {
            Object r = GBUnityBridge.callServiceMethod(words.get(0), words.get(1), args);
            if (found == null || found.getReturnType() != void.class) {
                System.out.println("= " + r);
            }
        } catch (UnityCallException e) {
            System.out.println("= UnityCallException(" + e.getCode() + ", " + e.getMessage() + ")");
        }
    }

    /**
     * start CLASS: the activity CLASS started from outside the program, as a device's activity manager does (am start -n);
     * start CLASS METHOD values...: the class's public static METHOD (a screen's own launcher, e.g. launch(Context)).
     */
    private void start(String rest) throws Exception {
        List<String> words = values(rest);
        Class<?> cls = Class.forName(words.get(0));
        if (words.size() == 1) {
            Application app = RuntimeEnvironment.getApplication();
            app.startActivity(new Intent().setClassName(app, cls.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        List<String> values = words.subList(2, words.size());
        Method m = method(cls, words.get(1), values.size(), true);
        if (m == null) {
            System.out.println("[start] no static " + words.get(1) + " taking " + values.size() + " value(s)");
            return;
        }
        Object r = m.invoke(null, args(m, values, m.getName()));
        if (m.getReturnType() != void.class) {
            System.out.println("= " + r);
        }
    }

    /** Callbacks that the program handed to the game's delegates (arguments of a printing callback), the latest last. */
    private static final List<Object> HANDED = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** answer METHOD values...: the game answers through the latest callback handed to it that has METHOD. */
    private void answer(String rest) throws Exception {
        List<String> words = values(rest);
        for (int k = HANDED.size() - 1; k >= 0 && !words.isEmpty(); k--) {
            Object cb = HANDED.get(k);
            for (Class<?> type : allInterfaces(cb.getClass())) {
                Method m = method(type, words.get(0), words.size() - 1, false);
                if (m != null) {
                    HANDED.remove(k);
                    System.out.println("[start] answer through " + type.getName() + "." + m.getName());
                    m.invoke(cb, args(m, words.subList(1, words.size()), m.getName()));
                    return;
                }
            }
        }
        System.out.println("[start] no callback handed to the game answers " + rest);
    }

    private static List<Class<?>> allInterfaces(Class<?> c) {
        List<Class<?>> out = new ArrayList<>();
        for (; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                out.add(i);
                out.addAll(allInterfaces(i));
            }
        }
        return out;
    }

    private static boolean isValue(Class<?> t) {
        return java.util.Map.class.isAssignableFrom(t) || java.util.List.class.isAssignableFrom(t)
                || CharSequence.class.isAssignableFrom(t);
    }

    private static int valueParams(Method m) {
        int n = 0;
        for (Class<?> t : m.getParameterTypes()) {
            if (!(Activity.class.isAssignableFrom(t) || t == Context.class || t.isInterface() && !isValue(t))) {
                n++;
            }
        }
        return n;
    }

    private static Object callback(Class<?> type, String entry) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("toString") ? entry + " callback" : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : (Object) (proxy == args[0]);
            }
            StringBuilder sb = new StringBuilder("<- ").append(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                Class<?> p = method.getParameterTypes()[i];
                Object shown = args[i];
                if (args[i] != null && p.isInterface() && !isValue(p)) {
                    HANDED.add(args[i]); // a delegate's callback: the game answers through it (answer)
                } else if (args[i] != null && args[i].getClass().getMethod("toString").getDeclaringClass() == Object.class) {
                    try {
                        shown = new com.google.gson.Gson().toJson(args[i]); // a data object, by its fields
                    } catch (RuntimeException | StackOverflowError e) {
                        // not a data object: printed as it is
                    }
                }
                // the by-name form's first value is text (a method name): quoted, as the game gets it
                sb.append(i > 0 ? ", " : "").append(i == 0 && args[i] instanceof String ? "\"" + args[i] + "\"" : shown);
            }
            System.out.println(sb.append(')'));
            return null;
        });
    }

    static Object convert(String value, Class<?> t) throws Exception {
        if (t == String.class || t == CharSequence.class || t == Object.class) return value;
        if (t == int.class || t == Integer.class) return Integer.parseInt(value);
        if (t == long.class || t == Long.class) return Long.parseLong(value);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(value);
        if (t == float.class || t == Float.class) return Float.parseFloat(value);
        if (t == double.class || t == Double.class) return Double.parseDouble(value);
        if (java.util.Map.class.isAssignableFrom(t)) {
            JSONObject o = new JSONObject(value);
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, String.valueOf(o.get(key)));
            }
            return map;
        }
        if (t == JSONObject.class) return new JSONObject(value);
        if (java.util.List.class.isAssignableFrom(t)) {
            JSONArray a = new JSONArray(value);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(a.getString(i));
            }
            return list;
        }
        if (value.startsWith("{")) return new com.google.gson.Gson().fromJson(value, t); // a data object by its fields
        throw new IllegalArgumentException("no value of type " + t.getSimpleName() + " from the command line");
    }

    /** The values on a line: a JSON object or array whole, a "quoted string", or a word. */
    static List<String> values(String rest) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < rest.length()) {
            char c = rest.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '{' || c == '[') {
                int depth = 0, j = i;
                boolean quoted = false;
                for (; j < rest.length(); j++) {
                    char d = rest.charAt(j);
                    if (d == '"' && rest.charAt(j - 1) != '\\') quoted = !quoted;
                    if (quoted) continue;
                    if (d == '{' || d == '[') depth++;
                    if (d == '}' || d == ']') depth--;
                    if (depth == 0) break;
                }
                out.add(rest.substring(i, Math.min(j + 1, rest.length())));
                i = j + 1;
            } else if (c == '"') {
                int j = rest.indexOf('"', i + 1);
                j = j < 0 ? rest.length() : j;
                out.add(rest.substring(i + 1, j));
                i = j + 1;
            } else {
                int j = i;
                while (j < rest.length() && !Character.isWhitespace(rest.charAt(j))) j++;
                out.add(rest.substring(i, j));
                i = j;
            }
        }
        return out;
    }
}
