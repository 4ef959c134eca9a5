package com.dh.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.GridView;

import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.openapi.wechat.WXCallbackWrapper;
import com.dh.share.DHShare;
import com.dh.share.channel.sharemultiple.DHShare2sharemultiple;
import com.dh.plugin.base.share.IDHShare;
import com.dh.start.StartSession;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sharing a link: the list dialog of the sharemultiple channel shows QQ and WeChat targets, the
 * person picks QQ, the QQ app answers, and the result comes back to the game; WeChat's answer
 * comes back through the openapi callback activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    /** The game's wxapi activity. */
    public static class WXEntry extends WXCallbackWrapper {
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static IDHShare initShare(Activity activity) throws InterruptedException {
        DALVADEXHelper.getInstance().onDestroy(activity); // a hub not yet initialised, whatever an earlier test's game left
        DALVADEXHelper.getInstance().init(activity, (r, c, d) -> { });
        IDHShare share = DALVADEXHelper.getInstance().getShare();
        for (int i = 0; i < 100 && !(share instanceof DHShare); i++) {
            idle();
            share = DALVADEXHelper.getInstance().getShare();
        }
        assertTrue(String.valueOf(share), share instanceof DHShare);
        idle();
        return share;
    }

    @Test
    public void linkToQqThroughTheListDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // the QQ app is installed
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, send);
        IDHShare share = initShare(activity);

        List<String> game = new CopyOnWriteArrayList<>();
        IDHSDKCallback toGame = (r, c, d) -> game.add(r + " " + c + " " + d);
        HashMap<String, String> link = new HashMap<>();
        link.put("contentURL", "https://example.org/game");
        link.put("contentTitle", "come and play");
        share.shareLinks(activity, link, toGame);
        idle();

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dh_share_list_fragment");
        assertNotNull(dialog);
        GridView grid = dialog.getDialog().findViewById(DHResourceUtils.getId("dh_share_list", activity));
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("qq", grid.getAdapter().getItem(0));
        StartSession.press(grid.getChildAt(0).findViewById(DHResourceUtils.getId("dh_share_item", activity))); // a tap on "QQ"
        idle();

        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertEquals("https://example.org/game", sent.intent.getStringExtra("targetUrl"));
        DALVADEXHelper.getInstance().onActivityResult(activity, sent.requestCode, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(game.toString(), game.contains("6 0 success"));

        // the next share, through the list again, is cancelled in the QQ app (back)
        share.shareLinks(activity, link, toGame);
        idle();
        dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dh_share_list_fragment");
        grid = dialog.getDialog().findViewById(DHResourceUtils.getId("dh_share_list", activity));
        StartSession.press(grid.getChildAt(0).findViewById(DHResourceUtils.getId("dh_share_item", activity)));
        idle();
        sent = shadowOf(activity).getNextStartedActivityForResult();
        DALVADEXHelper.getInstance().onActivityResult(activity, sent.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(game.toString(), game.contains("6 0 cancel"));
    }

    @Test
    public void wechatAnswerReachesTheShareThroughTheCallbackActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        initShare(activity);
        List<String> game = new CopyOnWriteArrayList<>();
        IDHSDKCallback toGame = (r, c, d) -> game.add(r + " " + c + " " + d);
        HashMap<String, String> link = new HashMap<>();
        link.put("subChannel", "wechat");
        link.put("contentURL", "https://example.org/game");
        com.dh.share.channel.wechat.DHShare2wechat.getInstance().shareLinks(activity, link, toGame);

        WXEntry entry = Robolectric.buildActivity(WXEntry.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        entry.onResp(resp);
        assertTrue(game.toString(), game.contains("6 0 success"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatPhotoThatCannotBeReadAnswersAFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        initShare(activity);
        List<String> game = new CopyOnWriteArrayList<>();
        HashMap<String, Object> photo = new HashMap<>();
        photo.put("subChannel", "wechat");
        photo.put("imageURI", "file:///sdcard/DCIM/gone.png"); // a picture no longer there
        com.dh.share.channel.wechat.DHShare2wechat.getInstance().sharePhoto(activity, photo, (r, c, d) -> game.add(r + " " + c + " " + d));
        idle();
        assertTrue(game.toString(), game.contains("6 1 分享失败"));
    }

    @Test
    public void likeAndInviteWithoutFacebookAnswerAFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        initShare(activity); // the list is qq|wechat: no facebook
        List<String> game = new CopyOnWriteArrayList<>();
        DHShare2sharemultiple.getInstance().like(null, "page-1", 0, (r, c, d) -> game.add(r + " " + c + " " + d));
        DHShare2sharemultiple.getInstance().gameInvite(activity, new HashMap<>(), (r, c, d) -> game.add(r + " " + c + " " + d));
        assertEquals("[19 1 no facebook share channel, 21 1 no facebook share channel]", game.toString());
    }
}
