package com.velrilio.sdk.host.stub;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where a plugin intent with no matching stub lands: it closes at once.
 */
public class ErrorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
