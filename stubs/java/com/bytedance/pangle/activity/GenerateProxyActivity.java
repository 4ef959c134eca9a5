// Stand-in for the Pangle plugin host's proxy activity (com.bytedance.pangle.activity.GenerateProxyActivity): the activity the CSJ SDK shows its pages in.
package com.bytedance.pangle.activity;

import android.app.Activity;

public class GenerateProxyActivity extends Activity {
}
