package com.dalvadex.common.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's own activities: a support FragmentActivity, so their fragments use the
 * support fragment manager.
 */
public abstract class BaseActivity extends FragmentActivity {
}
