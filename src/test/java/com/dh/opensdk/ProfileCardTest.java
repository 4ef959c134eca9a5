package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.core.api.OpenApiFactoryManager;
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody;
import com.bytedance.sdk.open.aweme.openprofile.FloatPlayerManager;
import com.bytedance.sdk.open.aweme.openprofile.api.DouYinProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.GamePlayVideoModel;
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant;
import com.bytedance.sdk.open.aweme.openprofile.api.ProfileCallback;
import com.bytedance.sdk.open.aweme.openprofile.api.ShowCardCallback;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.commonability.CommonAbility;
import com.bytedance.sdk.open.aweme.openprofile.CardShowModeManager;
import com.bytedance.sdk.open.aweme.openprofile.ui.DouyinCardActivity;
import com.bytedance.sdk.open.aweme.openprofile.ui.ProfileEntryActivity;
import com.bytedance.sdk.open.aweme.openprofile.ui.video.DouYinVideoActivity;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService;
import com.dh.stubserver.StubServer;

import jaldalix.optional.aweme.AwemeServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The profile card: the game asks for another player's card; the SDK fetches it (encrypted) from
 * the open platform (stand-in) and shows it in its card screen, or hands the model to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardTest {
    private Activity game;

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Before
    public void startSdk() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        GBCommonSDK.onCreate(app);
        idle();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> init = new AtomicReference<>();
        GBCommonSDK.init(game, new InitCallback() {
            @Override
            public void onSuccess() {
                init.set("ok");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                init.set(errorCode + " " + message);
            }
        });
        for (int i = 0; i < 60 && init.get() == null; i++) idle();
        assertEquals("ok", init.get());
        ServiceManager.dispatchLifecycle(app, "prepare");
        ServiceManager.dispatchLifecycle(app, "init");
        // the open SDK as the program's init sets it up (each lifecycle stage runs once a process,
        // and an earlier test may have set the SDK up with a config of its own)
        AwemeServiceManager.getInstance().initDouYinSdk();
        // the game hands in the codes the SDK trades for its tickets
        GBCommonSDK.getService(ITicketService.class).setTicketDelegate(new ITicketDelegate() {
            @Override
            public void getAccessCode(ITicketCallback<String> callback) {
                callback.onSuccess("access-code-1");
            }

            @Override
            public void getClientCode(ITicketCallback<String> callback) {
                callback.onSuccess("client-code-1");
            }
        });
    }

    /** Host-1's request for the card of another player; the card's callback sets shown to "ok" or "code msg". */
    private static RequestModel cardOf(String showOpenId, AtomicReference<String> shown) {
        return new RequestModel.Builder().setHostOpenId("host-1").setShowOpenId(showOpenId)
                .setCardType(3).setClientToken("client-token-1")
                .setShowCardCallback(new ShowCardCallback() {
                    @Override
                    public void onSuccess() {
                        shown.set("ok");
                    }

                    @Override
                    public void onFail(RequestModel requestModel, int errCode, String msg) {
                        shown.set(errCode + " " + msg);
                    }
                }).build();
    }

    @Test
    public void cardOfAnotherPlayerShowsInTheCardScreen() throws Exception {
        final AtomicReference<String> shown = new AtomicReference<>();
        RequestModel model = cardOf("other-2", shown);
        assertTrue(OpenProfileApi.showDouYinCard(game, model));

        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(DouyinCardActivity.class.getName(), opened.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(DouyinCardActivity.class, opened).setup().get();
        for (int i = 0; i < 100 && shown.get() == null; i++) idle();
        assertEquals("ok", shown.get());
        idle();
        TextView name = card.findViewById(DynamicR.getResId("user_nick_name", "id"));
        assertNotNull(name);
        assertEquals("player-other-2", name.getText().toString());
        TextView fans = card.findViewById(DynamicR.getResId("user_fans_tv", "id"));
        assertEquals("1.2w", fans.getText().toString());

        // the person taps the card's video: its detail screen opens and plays it
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a device that has been up a while
        card.findViewById(DynamicR.getResId("video_cover_civ", "id")).performClick();
        Intent detail = null;
        for (int i = 0; i < 100 && detail == null; i++) {
            idle();
            detail = shadowOf(card).getNextStartedActivity();
        }
        assertNotNull(detail);
        assertEquals(DouYinVideoActivity.class.getName(), detail.getComponent().getClassName());
        DouYinVideoActivity player = Robolectric.buildActivity(DouYinVideoActivity.class, detail).setup().get();
        assertTrue(!player.isFinishing());
        assertNotNull(player.findViewById(DynamicR.getResId("video_media_view", "id")));
    }

    private OpenProfileModel fetch(RequestModel model) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        OpenProfileApi.fetchDouYinCardModel(game, model, new ProfileCallback<OpenProfileModel>() {
            @Override
            public void onFail(int errCode, String errMsg) {
                result.set(errCode + " " + errMsg);
            }

            @Override
            public void onSuccess(OpenProfileModel data) {
                result.set(data);
            }
        });
        for (int i = 0; i < 100 && result.get() == null; i++) idle();
        assertTrue(String.valueOf(result.get()), result.get() instanceof OpenProfileModel);
        return (OpenProfileModel) result.get();
    }

    @Test
    public void gameCardModelComesBackToTheGame() throws Exception {
        RequestModel model = new RequestModel.Builder().setHostOpenId("host-1").setShowOpenId("other-3")
                .setCardType(1).setClientToken("client-token-1").build();
        OpenProfileModel card = fetch(model);
        assertEquals("player-other-3", card.baseInfo.nickName);
        assertEquals(12345, card.baseInfo.fanCount);
        assertEquals("Province", card.baseInfo.province);
        assertEquals("City", card.baseInfo.city);
        assertEquals(1, card.openVideoInfos.size());
    }

    @Test
    public void cardVideoPlaysInTheFloatingPlayer() throws Exception {
        RequestModel model = new RequestModel.Builder().setHostOpenId("host-1").setShowOpenId("other-4")
                .setCardType(1).setClientToken("client-token-1").build();
        OpenProfileModel card = fetch(model);
        // the device can play the stand-in's video (30 s)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StubServer.baseUrl() + "/openplatform/media/v-other-4.mp4"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        GamePlayVideoModel play = new GamePlayVideoModel();
        play.playMode = OpenProfileApi.PlayMode.FLOAT_WINDOW;
        play.videoIndex = card.openVideoInfos.get(0).videoIndex;
        final List<Integer> states = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        final List<VideoConstant.VideoActionType> actions = new CopyOnWriteArrayList<>();
        assertTrue(OpenProfileApi.playVideo(game, model, play, new VideoStateListener() {
            @Override
            public void onPrePlay(String playVideoIndex) {
            }

            @Override
            public void onVideoState(int videoState) {
                states.add(videoState);
            }

            @Override
            public void onVideoAction(VideoConstant.VideoActionType actionType) {
                actions.add(actionType);
            }

            @Override
            public void onNextPlay(String playVideoIndex) {
            }

            @Override
            public void onError(String cardIndex, int playMode, String errMsg) {
                errors.add(playMode + " " + errMsg);
            }
        }));
        for (int i = 0; i < 100 && !states.contains(VideoConstant.PlayState.STATE_PREPARED); i++) idle();
        assertTrue(errors.toString(), errors.isEmpty());
        assertTrue(states.toString(), states.contains(VideoConstant.PlayState.STATE_PREPARED));
        assertTrue(FloatPlayerManager.getInstance().getShowing());

        // the person taps the floating window's close button: the player closes and the game hears it
        android.view.View panel = FloatPlayerManager.getInstance().getDialog().getView();
        panel.findViewById(DynamicR.getResId("float_video_close_iv", "id")).performClick();
        idle();
        assertTrue(actions.toString(), actions.contains(VideoConstant.VideoActionType.CLOSE));
        assertEquals(null, FloatPlayerManager.getInstance().getDialog());
    }

    private Object await(final AtomicReference<Object> result) throws Exception {
        for (int i = 0; i < 100 && result.get() == null; i++) idle();
        return result.get();
    }

    private ProfileCallback<Boolean> into(final AtomicReference<Object> result) {
        return new ProfileCallback<Boolean>() {
            @Override
            public void onFail(int errCode, String errMsg) {
                result.set(errCode + " " + errMsg);
            }

            @Override
            public void onSuccess(Boolean data) {
                result.set(data);
            }
        };
    }

    @Test
    public void hostSwitchesTheShowModeOfItsCard() throws Exception {
        RequestModel own = new RequestModel.Builder().setHostOpenId("host-1").setShowOpenId("host-1")
                .setCardType(1).setHostAccessToken("access-token-1").build();
        AtomicReference<Object> result = new AtomicReference<>();
        OpenProfileApi.switchCardShowMode(game, own, "hottest", into(result));
        assertEquals(Boolean.TRUE, await(result));
    }

    @Test
    public void followsAnotherPlayerButNotItself() throws Exception {
        RequestModel other = new RequestModel.Builder().setHostOpenId("host-1").setShowOpenId("other-5")
                .setCardType(1).setHostAccessToken("access-token-1").setClientToken("client-token-1").build();
        AtomicReference<Object> result = new AtomicReference<>();
        OpenProfileApi.followUser(game, other, into(result));
        assertEquals(Boolean.TRUE, await(result));

        RequestModel own = new RequestModel.Builder().setHostOpenId("host-1").setShowOpenId("host-1")
                .setCardType(1).setHostAccessToken("access-token-1").build();
        AtomicReference<Object> self = new AtomicReference<>();
        OpenProfileApi.followUser(game, own, into(self));
        assertEquals("20002 showCardOpenId can't equal hostOpenId", self.get());
    }

    @Test
    public void hostSetsTheCoverVideoOfItsCard() throws Exception {
        RequestModel own = new RequestModel.Builder().setHostOpenId("host-1").setShowOpenId("host-1")
                .setCardType(3).setHostAccessToken("access-token-1").build();
        DouYinProfileApi api = OpenApiFactoryManager.getInst().createApi(game, DouYinProfileApi.class);
        assertNotNull(api);
        AtomicReference<Object> result = new AtomicReference<>();
        api.updateCoverVideo(game, own, "v-host-1", into(result));
        assertEquals(Boolean.TRUE, await(result));
    }

    /** A card answer whose connection drops partway through is a failed read, not a shorter body. */
    @Test
    public void bodyCutShortByADroppedConnectionIsNotTakenForTheWholeBody() {
        FilterInputStream dropping = new FilterInputStream(new ByteArrayInputStream("{\"err_no\":0,\"data\":\"3fa9".getBytes())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n < 0) throw new IOException("connection reset");
                return n;
            }
        };
        OpenResponseBody body = new OpenResponseBody("application/json", 4096, dropping);
        try {
            fail("read as " + body.stringBody());
        } catch (IllegalStateException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
    }

    @Test
    public void hideClosesTheShownCard() throws Exception {
        RequestModel model = new RequestModel.Builder().setHostOpenId("host-1").setShowOpenId("other-6")
                .setCardType(3).setClientToken("client-token-1").build();
        assertTrue(OpenProfileApi.showDouYinCard(game, model));
        Activity card = Robolectric.buildActivity(DouyinCardActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(OpenProfileApi.hideDouYinCard(game, model));
        idle();
        assertTrue(card.isFinishing());
    }

    @Test
    public void appAnswerThatCustomVideosAreSetReachesTheCards() throws Exception {
        // the platform's app answers the choice of the card's videos to the SDK's entry screen
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("from_open_id", "host-7");
        Intent answer = new Intent(game, ProfileEntryActivity.class)
                .putExtra(BaseReq.KEY_TYPE, CommonAbility.TYPE_RESPONSE)
                .putExtra(BaseResp.KEY_ERROR_CODE, 20000)
                .putExtra("_bytedance_params_common_type", 3)
                .putExtra(BaseReq.KEY_EXTRA, extras);
        Activity entry = Robolectric.buildActivity(ProfileEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("custom", CardShowModeManager.Companion.getInstance().getShowMode("host-7"));
    }

    @Test
    public void cardScreenRecreatedByTheSystemLoadsItsCardAgain() throws Exception {
        final AtomicReference<String> shown = new AtomicReference<>();
        RequestModel model = cardOf("other-8", shown);
        assertTrue(OpenProfileApi.showDouYinCard(game, model));
        ActivityController<DouyinCardActivity> card = Robolectric.buildActivity(DouyinCardActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        for (int i = 0; i < 100 && shown.get() == null; i++) idle();
        assertEquals("ok", shown.get());

        shown.set(null);
        card.recreate(); // a rotation
        for (int i = 0; i < 100 && shown.get() == null; i++) idle();
        assertEquals("ok", shown.get());
        TextView name = card.get().findViewById(DynamicR.getResId("user_nick_name", "id"));
        assertEquals("player-other-8", name.getText().toString());
    }
}
