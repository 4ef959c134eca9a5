// Stand-in for the Pangle plugin host's AppCompat proxy activity (com.bytedance.pangle.activity.GenerateProxyAppCompatActivity).
package com.bytedance.pangle.activity;

import android.support.v7.app.AppCompatActivity;

public class GenerateProxyAppCompatActivity extends AppCompatActivity {
}
