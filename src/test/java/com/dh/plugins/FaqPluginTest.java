package com.dh.plugins;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dh.DALVADEXHelper;
import com.dh.faq.DHFaq;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHSPUtils;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** The game's showFaqs: DHFaq and its dianhunkf channel open the customer-service page of the FAQ host in a web dialog. */
@RunWith(RobolectricTestRunner.class)
public class FaqPluginTest {

    @Test
    public void showFaqsOpensTheServicePage() throws Exception {
        DALVADEXHelper.debugEnabled = true; // the splash has run
        // no one signed in: the login an earlier test left, in CacheManager's memory and in the saved settings, is forgotten
        org.json.JSONObject held = ReflectionHelpers.getStaticField(CacheManager.class, "object");
        android.content.SharedPreferences.Editor saved = DHSPUtils.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences().edit();
        for (String key : new String[]{"loginResult", "token"}) {
            held.remove(key);
            saved.remove(key);
        }
        saved.commit();
        android.app.Activity activity = Robolectric.buildActivity(DHUnityActivity.class).setup().get();
        DALVADEXHelper.getInstance().onDestroy(activity); // a hub not yet initialised, whatever an earlier test's game left
        // the host's network has no type name
        DHUnityHelper.init(new DHUnityHelper.IDHUnityCallback() {
            public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
            }

            public void onDALVADEXResult(String methodName, int resultCode, String resultData) {
            }
        });
        for (int i = 0; i < 100 && !(DALVADEXHelper.getInstance().getFaq() instanceof DHFaq); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(DALVADEXHelper.getInstance().getFaq() instanceof DHFaq);

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("nick", "hero");
        extra.put("role_id", "r1");
        DHUnityHelper.showFaqs(extra);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        WebView web = find(dialog.getWindow().getDecorView());
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/game/faq/service/?orientation="));
        assertTrue(url, url.contains("&nick=hero&role_id=r1&"));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = find(((ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
