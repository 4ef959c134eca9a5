package com.bytedance.ttgame.tob.common.host.main.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import jaldalix.common.host.CrashInfo;
import jaldalix.common.host.DebugModeManager;

/** The debug mode's crash page: the crashes it kept, newest first, each with its time and stack. */
public class DebugModeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        for (CrashInfo info : DebugModeManager.INSTANCE.getCrashReports()) {
            text.append(DateFormat.getDateTimeInstance().format(new Date(info.time))).append('\n')
                    .append(Log.getStackTraceString(info.throwable)).append('\n');
        }
        TextView view = new TextView(this);
        view.setText(text.length() == 0 ? "no crash" : text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
