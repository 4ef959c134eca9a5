// Stands for the QQ app on the device (outside the program): the start registers it for QQ's package, so the share
// that QQ's SDK hands to the QQ app opens it. It shows what is shared; 发送 answers the share OK, back cancels it.
package com.dh.start;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QQApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle share = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        boolean qzone = share.getInt("cflag") == 1 || share.getInt("req_type") == 3;
        StringBuilder text = new StringBuilder(qzone ? "分享到QQ空间" : "分享到QQ");
        for (String key : new String[] {"title", "summary", "targetUrl", "imageUrl", "imageLocalUrl"}) {
            if (share.get(key) != null) {
                text.append('\n').append(share.get(key));
            }
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView shared = new TextView(this);
        shared.setText(text);
        page.addView(shared);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        page.addView(send);
        setTitle("QQ");
        setContentView(page);
    }
}
