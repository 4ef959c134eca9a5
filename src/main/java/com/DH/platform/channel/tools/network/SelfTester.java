/*
 * Runs the network checks named in a JSON config on a worker thread and reports their progress and
 * results to a self-test page on the main thread. The constructor keeps each SelfTest constant
 * whose name is a config key, and each key's value is a JSON array of entries to check. onClick
 * submits this object to a cached thread pool. run() posts message 1 before each test, message 2
 * with that test's text report and message 3 with the overall pass flag. handleMessage runs on the
 * main looper and updates the page or logs. The volatile mLive flag is shared by both threads: it
 * gates the worker loop and whether results are shown, and onBreak and onClose clear it and cancel
 * the task. The page must call onStart first, since later UI updates go through the mPage it
 * stores.
 */
package com.dh.platform.channel.tools.network;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.platform.channel.tools.network.ui.SelfTestDialog;
import com.dh.platform.channel.tools.network.ui.SelfTestHandler;
import com.dh.platform.channel.tools.network.ui.SelfTestInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfTester extends Handler implements SelfTestHandler, Runnable {
    private final List<SelfTest> mTest;
    private final JSONObject mConf;
    private final ExecutorService mWork;

    private volatile long mTime;
    private volatile Toast mTips;
    private volatile boolean mLive;
    private volatile Future<?> mTask;
    private volatile SelfTestInterface mPage;

    /**
     * Builds the tester and immediately shows a new SelfTestDialog that uses this object as its
     * handler.
     */
    public SelfTester(final Activity parent, final JSONObject config) {
        this(config);
        new SelfTestDialog().show(parent, this);
    }

    /**
     * Tests are kept in the config's key iteration order, and a key that matches no SelfTest
     * constant is ignored.
     */
    public SelfTester(final JSONObject config) {
        super(Looper.getMainLooper());
        this.mConf = config;
        this.mTest = new ArrayList<>();
        this.mWork = Executors.newCachedThreadPool();
        final Iterator<String> iterator = config.keys();
        final SelfTest[] tests = SelfTest.values();
        while (iterator.hasNext()) {
            final String name = iterator.next();
            for (final SelfTest test : tests) {
                if (test.name().equals(name)) {
                    mTest.add(test);
                }
            }
        }
    }

    @Override
    public void run() {
        int i, j;
        SelfTest test;
        String type;
        JSONArray list;
        JSONObject conf;
        boolean sub, all = true;
        long time, now, k;
        final StringBuilder buff = new StringBuilder();
        // Stops early once mLive is cleared by a stop or close, or when cancel(true) has
        // interrupted this worker thread.
        for (i = 0, j = this.mTest.size(); i < j && mLive; ++i) {
            test = this.mTest.get(i);
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            type = test.name();
            // arg1 is the 1-based test number and arg2 is the total, so the second of three tests
            // posts 2 and 3.
            obtainMessage(1, i + 1, j, type).sendToTarget();

            Throwable fail = null;
            try {
                time = System.currentTimeMillis();
                // The report is rebuilt for each test, so a test whose key has no array posts an
                // empty or partial report.
                buff.setLength(0);
                list = this.mConf.getJSONArray(type);
                for (int a = 0, b = list.length(); a < b; ++a) {
                    k = System.currentTimeMillis();
                    final JSONObject data = new JSONObject();

                    try {
                        // A plain value in the array, such as a host string, is wrapped as
                        // {"host": value} before it is passed to the test.
                        conf = list.optJSONObject(a);
                        if (conf == null) {
                            conf = new JSONObject();
                            conf.put("host", list.get(a));
                        }
                        sub = test.test(conf, data);
                        // fail is declared once per test, so it must be reset here or an earlier
                        // entry's error would show up in this entry's report.
                        fail = null;
                    } catch (final Throwable error) {
                        fail = error;
                        // A JSONException from the test still counts as a pass, while any other
                        // throwable marks the entry failed.
                        sub = fail instanceof JSONException;
                    }

                    if (buff.length() > 0) {
                        buff.append("\r\n\r\n");
                    }
                    buff.append("基础信息\r\n");
                    buff.append("类型：").append(type).append(" ").append(list.get(a)).append("\r\n");
                    buff.append("状态：").append(sub ? "正常" : "异常").append("\r\n");
                    // The elapsed time is measured from k, the start of this entry, not from the
                    // start of the whole test.
                    buff.append("耗时：").append(System.currentTimeMillis() - k).append("ms\r\n");
                    if (data.has("code")) {
                        buff.append("响应码：").append(data.opt("code")).append("\r\n");
                    }
                    buff.append("\r\n详细信息");
                    if (fail != null) {
                        buff.append("\r\n").append(fail);
                    }
                    if (data.has("result")) {
                        buff.append("\r\n").append(data.opt("result"));
                    }
                    all &= sub;
                }

                // keep each test visible for at least a short moment
                now = System.currentTimeMillis();
                if (now - time < 600) {
                    try {
                        // The worker sleeps the full 600 ms rather than only the remainder, so a
                        // test that took 200 ms ends about 800 ms after it began.
                        Thread.sleep(600);
                    } catch (final Throwable error) {
                        error.printStackTrace();
                    }
                }
            } catch (final Throwable error) {
                error.printStackTrace();
                // A missing or non-array key throws JSONException and leaves the overall result
                // unchanged, while any other failure makes it false.
                all &= error instanceof JSONException;
            }

            final Pair<String, String> data = new Pair<>(type, buff.toString());
            obtainMessage(2, i + 1, j, data).sendToTarget();
        }

        // The summary is posted even after a stop, but handleMessage ignores it once mLive is
        // false.
        obtainMessage(3, all).sendToTarget();
    }

    @Override
    public void handleMessage(final Message message) {
        Pair<String, String> data;
        switch (message.what) {
            case 1: {
                // Fills the progress text with the test number, the total and the test name from
                // message 1.
                this.mPage.setMessage(String.format(
                        this.getString("dh_network_self_test_tips"),
                        message.arg1, message.arg2, message.obj
                ));
                break;
            }
            case 2: {
                // Reports that arrive after the run was stopped are dropped, not logged.
                if (this.mLive) {
                    data = (Pair<String, String>) message.obj;
                    DHLogger.e("000000::SDK_CLIENT_NETWORK_" + data.first, "401",
                            DHLogJson.Json().log(data.second).toJson());
                }
                break;
            }
            case 3: {
                if (this.mLive) {
                    // Clearing mLive first makes any later message 2 or 3 from this run a no-op,
                    // and state(false) re-enables the start button and stops the animation.
                    final SelfTestInterface page = this.mPage;
                    this.mLive = false;
                    page.state(false);
                    this.mPage.setButton(
                            this.getString("dh_network_self_test_button_again"));
                    final Boolean allPassed = (Boolean) message.obj;
                    if (allPassed != null) {
                        this.mPage.setMessage(this.getString(allPassed ?
                                "dh_network_self_test_summary_ok" :
                                "dh_network_self_test_summary_no"
                        ));
                    }
                }
                break;
            }
        }
    }

    public String getString(final String name) {
        return this.getString(name, "");
    }

    /**
     * Looks up a string resource by name in the app's own package, retrying up to three times
     * while the id is 0, and returns def if no id is found.
     */
    public String getString(final String name, final String def) {
        String value;
        final Context context = DHFramework.getInstance().getContext();
        final String packs = context.getPackageName();
        final Resources resource = context.getResources();
        int j = 0;
        for (int i = 0; j == 0 && i < 3; ++i) {
            j = resource.getIdentifier(name, "string", packs);
        }

        if (j == 0) {
            value = def;
        } else {
            value = resource.getString(j);
        }
        return value;
    }

    @Override
    public void onStart(final SelfTestInterface xPage) {
        this.mPage = xPage;

        this.mPage.setTitle(this.getString("dh_network_self_test_title"));

        this.mPage.setBreak(this.getString("dh_network_self_test_button_kill"));

        this.mPage.setButton(this.getString("dh_network_self_test_button_start"));

        // With no matching tests, state(null) keeps the start button disabled, so the page only
        // shows the missing-config message.
        if (this.mTest.isEmpty()) {
            this.mPage.state(null);
            this.mPage.setMessage(this.getString("dh_network_self_test_missing"));
        } else {
            final StringBuilder buffer = new StringBuilder();
            // Joins the test names with '/', so two tests named X and Y give "X/Y".
            for (final SelfTest name : this.mTest) {
                if (buffer.length() > 0) {
                    buffer.append('/');
                }
                buffer.append(name.name());
            }
            this.mPage.setMessage(String.format(
                    this.getString("dh_network_self_test_message"), buffer
            ));
        }
    }

    @Override
    public void onClick(final SelfTestInterface xPage) {
        this.mPage = xPage;
        // mLive must be true before the task is submitted, or run() would leave its loop at once.
        this.mPage.state(this.mLive = true);
        xPage.setButton(this.getString("dh_network_self_test_button_wait"));
        this.mTask = this.mWork.submit(this);
    }

    @Override
    public void onBreak(final SelfTestInterface xPage) {
        this.mPage = xPage;
        this.mPage.state(this.mLive = false);
        // Drops a pending summary so it can't replace the stopped message shown below, and
        // cancel(true) interrupts the worker.
        this.removeMessages(3);
        if (this.mTask != null) {
            try {
                this.mTask.cancel(true);
            } catch (final Throwable error) {
                error.printStackTrace();
            }
        }
        this.mPage.setButton(this.getString("dh_network_self_test_button_again"));
        this.mPage.setMessage(this.getString("dh_network_self_test_summary_kill"));
    }

    @Override
    public void onClose(final SelfTestInterface xPage) {
        this.mPage = xPage;
        if (this.mLive) {
            // a second close request within two seconds stops the running test
            final long time = System.currentTimeMillis();
            if (time - this.mTime >= 2000) {
                try {
                    this.mTime = time;
                    // One Toast is created and then reused by changing its text on later warnings.
                    Toast toast = this.mTips;
                    final String tips = this.getString("dh_network_self_test_alert");
                    if (toast != null) {
                        toast.setText(tips);
                    } else {
                        this.mTips = toast = Toast.makeText(xPage.getContext(), tips, Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } catch (final Throwable error) {
                    error.printStackTrace();
                }
                return;
            }
            this.mLive = false;
            this.removeMessages(3);
            if (this.mTask != null) {
                try {
                    this.mTask.cancel(true);
                } catch (final Throwable error) {
                    error.printStackTrace();
                }
            }
        }
        try {
            this.mPage.close();
            // Shuts down the pool after the page is dismissed, so this tester can't run again.
            this.mWork.shutdown();
            if (this.mTips != null) {
                this.mTips.cancel();
            }
        } catch (final Throwable error) {
            error.printStackTrace();
        }
    }

    public static void start(final Activity parent) {
        // Reads the config stored in the cache under "networkCheck".
        start(parent, CacheManager.getString("networkCheck"));
    }

    public static void start(final Activity parent, final String config) {
        try {
            // A null or empty config still opens the dialog, which then shows the missing-config
            // message, while invalid JSON is only printed and no dialog appears.
            if (config != null && !config.isEmpty()) {
                new SelfTester(parent, new JSONObject(config));
            } else {
                new SelfTester(parent, new JSONObject());
            }
        } catch (final Throwable error) {
            error.printStackTrace();
        }
    }
}
