package com.lorradex.activity;

import android.app.Activity;

/** The full-screen activity that hosts the video ad pages (splash2 views build into its content). */
public class TTBaseVideoActivity extends Activity {
}
