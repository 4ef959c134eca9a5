package com.dh.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dh.DALVADEXHelper;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.stubserver.GameServerHandlers;
import com.dh.stubserver.StubServer;
import com.dh.update.DHUpdateManager;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The game's init: a newer forced version on the server shows the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private ActivityController<DHUnityActivity> game;

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @After
    public void stop() {
        if (game != null) game.pause().stop().destroy();
        DALVADEXHelper.debugEnabled = false;
        GameServerHandlers.setLatestVersion(0, false);
        CacheManager.put("user_perm_confirm", ""); // a first start again for the tests after this one
    }

    @Test
    public void initStoresTheServersSettingsAndAForcedUpdateShowsItsDialog() throws Exception {
        CacheManager.put("user_perm_confirm", "true"); // the splash records the person's consent
        GameServerHandlers.setLatestVersion(5, true);
        DALVADEXHelper.debugEnabled = true; // the splash has run
        game = Robolectric.buildActivity(DHUnityActivity.class).setup();
        DALVADEXHelper.getInstance().onDestroy(game.get()); // a hub not yet initialised, whatever an earlier test's game left

        GamePlatformEnv.Game g = new GamePlatformEnv.Game();
        DHUnityHelper.init(g);
        GamePlatformEnv.until(() -> game.get().getFragmentManager().findFragmentByTag("DHUpdateDialog") != null);

        DialogFragment dialog = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("DHUpdateDialog");
        assertNotNull("the update dialog shows", dialog);
        View root = dialog.getView();
        int title = root.getResources().getIdentifier("dh_update_title", "id", root.getContext().getPackageName());
        assertEquals("New version 5", ((TextView) root.findViewById(title)).getText().toString());
        assertTrue(g.answers.toString(), g.answers.isEmpty() || g.answers.get(0).startsWith("0 "));
    }

    @Test
    public void anUpdateDialogRestoredAfterTheProcessDiedClosesQuietly() {
        game = Robolectric.buildActivity(DHUnityActivity.class).setup();
        DHUpdateManager.updateShow(game.get(), "{\"result\":\"1\",\"updateStatus\":\"2\",\"titleContent\":\"New version 5\"}",
                new IDHUnionSDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailure(Throwable error, int resultCode, String errorMessage) {
                    }
                });
        ShadowLooper.idleMainLooper();
        assertNotNull("the update dialog shows", game.get().getFragmentManager().findFragmentByTag("update"));

        // the game goes to the background and its process dies; the system starts it again from its saved state
        Bundle saved = new Bundle();
        game.pause().saveInstanceState(saved).stop().destroy();
        game = Robolectric.buildActivity(DHUnityActivity.class).setup(saved);
        assertNull(game.get().getFragmentManager().findFragmentByTag("update"));
    }
}
