package com.bytedance.ttgame.tob.common.host.main.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** The debug mode's error page for a failed server call: its path, HTTP status, code, message and log id. */
public class InterceptorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"path", "status_code", "code", "msg", "logid"}) {
            Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
            if (value != null) {
                text.append(key).append(": ").append(value).append('\n');
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
