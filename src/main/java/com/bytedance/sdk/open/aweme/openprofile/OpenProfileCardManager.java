/*
 * Keeps shared registries for profile cards and their video playback, and hands playback to a
 * floating player. Cards use the key "showCardOpenId|clientKey": openCard stores the request model
 * and starts the card activity, callers register that card's activity under the key and nested
 * activities under the shown open id, and finishCard later removes and finishes them together.
 * Video lists are stored per open id. playVideo reads one, closes whatever player or activity is
 * registered for that id, and gives a playlist model to FloatPlayerManager.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.GamePlayVideoModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.aweme.openprofile.ui.DouyinCardActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OpenProfileCardManager {
    private static OpenProfileCardManager instance;

    /**
     * Request models keyed by showCardOpenId and hostOpenId, as built in putRequestModel.
     */
    private final ConcurrentHashMap<String, RequestModel> requestModels = new ConcurrentHashMap<>();
    // showCardOpenId|hostOpenId, Activity
    private final ConcurrentHashMap<String, WeakReference<Activity>> activityByCardKey = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, VideoConfig> cardCache = new ConcurrentHashMap<>();
    /**
     * Nested activities grouped first by shown open id, then by a sub key the caller picks.
     */
    private HashMap<String, HashMap<String, WeakReference<Activity>>> activitiesByOpenId = new HashMap<>();
    private final ConcurrentHashMap<String, List<VideoItem>> videoLists = new ConcurrentHashMap<>();

    /**
     * Activities keyed by a video key; closeVideo finishes and drops them.
     */
    private final HashMap<String, WeakReference<Activity>> activityByVideoKey = new HashMap<>();
    // 当前播放列表
    private List<VideoItem> activeVideoList;

    private OpenProfileCardManager() {}

    /**
     * Creates the one shared manager on first use; the lock is taken only while instance is still
     * null.
     */
    public static OpenProfileCardManager getInstance() {
        if (instance == null) {
            synchronized (OpenProfileCardManager.class) {
                if (instance == null) {
                    instance = new OpenProfileCardManager();
                }
            }
        }
        return instance;
    }

    public RequestModel getRequestModel(String showCardOpenId, String clientKey) {
        // The model is found only when clientKey equals the hostOpenId it was stored with, because
        // putRequestModel builds its key from hostOpenId.
        String key = showCardOpenId + "|" + clientKey;
        return requestModels.get(key);
    }

    public void putRequestModel(RequestModel model) {
        if (null == model) {
            return;
        }
        // Concatenating null fields gives the text "null", so such a model is still stored, under
        // a key like "null|null".
        String key = model.showCardOpenId + "|" + model.hostOpenId;
        requestModels.put(key, model);
    }

    public RequestModel removeRequestModel(String showCardOpenId, String clientKey) {
        String key = showCardOpenId + "|" + clientKey;
        return requestModels.remove(key);
    }

    // By Card
    public void putActivityForCard(Activity activity, String showCardOpenId, String clientKey) {
        // Null ids are rejected here, while the request and cache methods would build "null" keys
        // from them.
        if (null == activity || null == showCardOpenId || null == clientKey) {
            return;
        }
        String key = showCardOpenId + "|" + clientKey;
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        // A weak reference lets a finished activity be collected; a second put for the same key
        // replaces the first.
        activityByCardKey.put(key, weakActivity);
    }

    public void clearCardActivity(String showCardOpenId, String clientKey) {
        if (null == showCardOpenId || null == clientKey) {
            return;
        }
        String key = showCardOpenId + "|" + clientKey;
        WeakReference<Activity> weakActivity = activityByCardKey.remove(key);
        if (null != weakActivity) {
            // clear() drops the referent, so any other holder of this reference also sees null.
            weakActivity.clear();
        }
    }

    // 关当前名片所有Activity
    public boolean finishCard(Context srcContext, RequestModel model) {
        if (null == srcContext || null == model) {
            return false;
        }
        // Same key format as putActivityForCard when the clientKey passed there was the host open
        // id.
        final String cardActivityKey = model.showCardOpenId + "|" + model.hostOpenId;
        // check top activity
        WeakReference<Activity> weakActivity = activityByCardKey.remove(cardActivityKey);
        if (null != weakActivity) {
            Activity cacheActivity = weakActivity.get();
            // An activity already collected needs no finishing; the entry is dropped either way.
            if (null != cacheActivity) {
                cacheActivity.finish();
                weakActivity.clear();
            }
        }
        // check nest activity
        HashMap<String, WeakReference<Activity>> nestMap = activitiesByOpenId.remove(model.showCardOpenId);
        if (null != nestMap) {
            for (WeakReference<Activity> nestWeakActivity : nestMap.values()) {
                if (null != nestWeakActivity) {
                    Activity nestActivity = nestWeakActivity.get();
                    if (null != nestActivity) {
                        nestActivity.finish();
                    }
                    // Cleared even when the activity was already collected.
                    nestWeakActivity.clear();
                }
            }
        }
        // True whenever both arguments are non-null, whether or not any activity was found.
        return true;
    }

    // cache card
    public VideoConfig getCachedCard(String showCardOpenId, String clientKey) {
        try {
            String key = showCardOpenId + "|" + clientKey;
            return cardCache.get(key);
        } catch (Exception e) {

        }
        return null;
    }

    public void putCachedCard(VideoConfig card, String showCardOpenId, String clientKey) {
        if (null == card) {
            return;
        }
        String key = showCardOpenId + "|" + clientKey;
        cardCache.put(key, card);
    }

    public VideoConfig removeCachedCard(String showCardOpenId, String clientKey) {
        try {
            String key = showCardOpenId + "|" + clientKey;
            return cardCache.remove(key);
        } catch (Exception e) {

        }
        return null;
    }

    // By VideoList
    public List<VideoItem> getVideoList(String showOpenId) {
        // A null or empty id returns null without a lookup.
        if (TextUtils.isEmpty(showOpenId)) {
            return null;
        }
        return videoLists.get(showOpenId);
    }

    public void putVideoList(String showOpenId, List<VideoItem> videoList) {
        if (TextUtils.isEmpty(showOpenId) || null == videoList) {
            return;
        }
        // The list is stored as given; playVideo copies it before playback.
        videoLists.put(showOpenId, videoList);
    }

    public boolean openCard(Context srcContext, RequestModel model) {
        if (null == srcContext || null == model) {
            return false;
        }
        // The model is stored under showCardOpenId|hostOpenId before the activity starts; the
        // start result is returned as is.
        putRequestModel(model);
        return DouyinCardActivity.start(srcContext, model);
    }

    // By Activity
    public void putActivityByKey(Activity activity, String key) {
        if (null == activity || TextUtils.isEmpty(key)) {
            return;
        }
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        activityByVideoKey.put(key, weakActivity);
    }

    public void clearActivity(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        WeakReference<Activity> weakActivity = activityByVideoKey.remove(key);
        if (null != weakActivity) {
            weakActivity.clear();
        }
    }

    // nested Activity
    // id1, subKey1, activity1
    // id1, subKey2, activity1
    public void putNestedActivity(Activity activity, String rootOpenId, String subKey) {
        if (null == activity || TextUtils.isEmpty(rootOpenId) || TextUtils.isEmpty(subKey)) {
            return;
        }

        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        // Get or create the group, then put it back; putting back matters only for a new group. An
        // existing sub key is replaced, and one activity may sit under several sub keys.
        HashMap<String, WeakReference<Activity>> activityMap = activitiesByOpenId.get(rootOpenId);
        if (null == activityMap) {
            activityMap = new HashMap<>();
        }
        activityMap.put(subKey, weakActivity);
        activitiesByOpenId.put(rootOpenId, activityMap);
    }

    public void clearNestedActivity(String rootOpenId, String subKey) {
        if (TextUtils.isEmpty(rootOpenId) || TextUtils.isEmpty(subKey)) {
            return;
        }
        HashMap<String, WeakReference<Activity>> map = activitiesByOpenId.get(rootOpenId);
        if (null != map) {
            // An emptied group stays in place until finishCard removes the whole group.
            WeakReference<Activity> weakActivity = map.remove(subKey);
            if (null != weakActivity) {
                weakActivity.clear();
            }
        }
    }

    // Float player
    // 关闭视频
    public boolean closeVideo(String key, boolean clearDisk) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // 不管是否删掉提过Activity, 都先销毁
        FloatPlayerManager.getInstance().close();
        if (clearDisk) {
            // clearDisk adds a reset of the player companion on top of the close above.
            FloatPlayerManager.ManagerCompanion.reset();
        }
        // Looked up by video key; playVideo passes the open id here.
        WeakReference<Activity> weakActivity = activityByVideoKey.remove(key);
        if (null != weakActivity) {
            Activity activity = weakActivity.get();
            if (null != activity) {
                activity.finish();
                weakActivity.clear();
            }
        }
        return false;
    }

    public void playVideo(Activity srcActivity, String openId, int startIndex, GamePlayVideoModel gpVideoModel, VideoStateListener listener) {
        // Fresh settings for each call, attached to the model below; cardId is filled in before
        // show.
        CardSettings settings = new CardSettings();
        activeVideoList = getVideoList(openId);
        // With no stored list, an empty list or no gpVideoModel nothing happens and the listener
        // is not told.
        if (null != activeVideoList && activeVideoList.size() != 0 && null != gpVideoModel) {
            boolean isFullScreen = gpVideoModel.playMode == OpenProfileApi.PlayMode.FULLSCREEN;
            // The first non-empty URL of the start item serves as its identity. Example: if the
            // float player's current videoId is "u1" and that URL is "u1", a windowed request
            // returns here.
            String cardKey = findSessionKey(startIndex);
            boolean hasDailog = false;
            if (!isFullScreen) {
                // 小窗情况，如果当前小窗(前端/后台)播放的和list中的相同，忽略本次请求
                hasDailog = (null != FloatPlayerManager.getInstance().getCurrentInfo()) && FloatPlayerManager.getInstance().getCurrentInfo().videoId.equals(cardKey);
                if (hasDailog) {
                    // 小窗播放，同内容只播一次
                    return;
                }
            }
            // 企图关闭理应打开的，在任何界面
            this.closeVideo(openId, false);
            // The playlist gets a copy of the list, so later changes to the stored list don't
            // reach the running playlist.
            VideoPlaylistModel.VideoListBuilder builder = new VideoPlaylistModel.VideoListBuilder();
            builder.setScreenOrientation(gpVideoModel.orientation)
                .setVideoIndex(startIndex)
                .setShowOpenId(openId)
                .setPlayMode(gpVideoModel.playMode)
                .setVideoList(new ArrayList<>(activeVideoList))
                .setListener(listener);

            VideoPlaylistModel model = builder.build();
            model.setPlayerState(settings);
            // The Android Pair is turned into the Kotlin Pair the model takes; with no position,
            // bounds are left unset.
            Pair<Integer, Integer> bounds = gpVideoModel.floatWindowPos;
            if (null != bounds) {
                model.setLastBounds(new kotlin.Pair<Integer, Integer>(bounds.first, bounds.second));
            }
            // A null key becomes "".
            settings.cardId = (null == cardKey) ? "" : cardKey;
            VideoItem videoItem = activeVideoList.get(startIndex);
            if (null != videoItem) {
                // A hidden start item ends the call after closeVideo has already closed the
                // player; the listener gets its id, play index and extra text.
                if (!videoItem.isVisible) {
                    if (null != listener) {
                        listener.onError(videoItem.videoId, videoItem.playIndex, videoItem.extraText);
                    }
                    return;
                }
            }
            // Closed once more so show always starts from a closed player.
            FloatPlayerManager.getInstance().close();
            FloatPlayerManager.getInstance().show(srcActivity, model);
            FloatPlayerManager.getInstance().reveal();
        }
    }

    /**
     * Maps each command to a float player call; any other value is ignored.
     */
    public void handleVideoCmd(String key, OpenProfileApi.VideoCmd cmd) {
        if (cmd == OpenProfileApi.VideoCmd.ENTER_FULL_SCREEN) {
            // 全屏，暂停小窗
            FloatPlayerManager.getInstance().pauseDialog();
        } else if (cmd == OpenProfileApi.VideoCmd.EXIT_FULL_SCREEN) {
            FloatPlayerManager.getInstance().resumeDialog();
        } else if (cmd == OpenProfileApi.VideoCmd.PLAY) {
            FloatPlayerManager.getInstance().onStop();
        } else if (cmd == OpenProfileApi.VideoCmd.PAUSE) {
            FloatPlayerManager.getInstance().onStart();
        }
    }

    /**
     * Returns null when there is no list, the item is hidden or has no URL list, or all its URLs
     * are empty.
     */
    private String findSessionKey(int startIndex) {
        if (null == activeVideoList) {
            return null;
        }
        VideoItem item = activeVideoList.get(startIndex);
        if (null != item && item.isVisible && null != item.videoUrlList) {
            for (String url: item.videoUrlList) {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return null;
    }
}
