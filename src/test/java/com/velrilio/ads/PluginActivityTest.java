package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrilio.sdk.host.PluginManager;
import com.velrilio.sdk.host.spec.PluginActivity;
import com.velrilio.sdk.host.spec.ProxyActivity;
import com.velrilio.sdk.host.stub.StubActivityStandard_Portrait;
import com.velrilio.sdk.host.stub.StubActivityStandard_TL_Landscape;
import com.velrilio.sdk.release.ApkPlugin;
import com.velrilio.sdk.release.IntentRedirector;
import com.velrilio.sdk.release.PluginIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A plugin's page: the host picks a stub activity for it by launch mode, orientation and
 * translucency, and the stub (a ProxyActivity) creates the page and shows what it sets.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {

    public static class RewardPage extends PluginActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(getBaseContext());
            text.setText("reward page");
            setContentView(text);
        }
    }

    public static class BackPage extends RewardPage {
        static boolean backPressed;

        @Override
        public void onBackPressed() {
            backPressed = true;
            super.onBackPressed();
        }
    }

    @Test
    public void pluginPageIsRoutedToAStubAndShown() throws Exception {
        RewardAdTest.startSdk(new java.util.ArrayList<String>());
        ActivityInfo page = new ActivityInfo();
        page.name = RewardPage.class.getName();
        page.launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        page.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.velrilio.core";
        pkg.activities = new ActivityInfo[]{page};
        ApkPlugin plugin = new ApkPlugin("page-plugin", "1.0.0", "", "", getClass().getClassLoader(),
                RuntimeEnvironment.getApplication().getAssets(), RuntimeEnvironment.getApplication().getResources(), pkg);
        plugin.load();
        PluginManager.getInstance().plugins.put(plugin.getName(), plugin);

        Intent normal = IntentRedirector.redirectIntent(RuntimeEnvironment.getApplication(), new PluginIntent(plugin.getName(), page.name, false));
        assertEquals(StubActivityStandard_Portrait.class.getName(), normal.getComponent().getClassName());
        Intent unknown = IntentRedirector.redirectIntent(RuntimeEnvironment.getApplication(), new PluginIntent(plugin.getName(), "no.such.Page", true));
        assertEquals("com.velrilio.sdk.host.stub.ErrorActivity", unknown.getComponent().getClassName());

        ProxyActivity stub = Robolectric.buildActivity(StubActivityStandard_Portrait.class, normal).setup().get();
        assertTrue(stub.getPlugin() == plugin);
        TextView shown = (TextView) ((android.view.ViewGroup) stub.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("reward page", shown.getText().toString());
        assertTrue(StubActivityStandard_TL_Landscape.class.getSimpleName().contains("TL"));
    }

    @Test
    public void backKeyReachesAPageThatLeavesKeysToTheFramework() throws Exception {
        RewardAdTest.startSdk(new java.util.ArrayList<String>());
        ActivityInfo page = new ActivityInfo();
        page.name = BackPage.class.getName();
        page.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.velrilio.core";
        pkg.activities = new ActivityInfo[]{page};
        ApkPlugin plugin = new ApkPlugin("back-plugin", "1.0.0", "", "", getClass().getClassLoader(),
                RuntimeEnvironment.getApplication().getAssets(), RuntimeEnvironment.getApplication().getResources(), pkg);
        plugin.load();
        PluginManager.getInstance().plugins.put(plugin.getName(), plugin);
        Intent intent = IntentRedirector.redirectIntent(RuntimeEnvironment.getApplication(), new PluginIntent(plugin.getName(), page.name, false));
        View decor = Robolectric.buildActivity(StubActivityStandard_Portrait.class, intent).setup().get().getWindow().getDecorView();

        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(BackPage.backPressed);
    }
}
