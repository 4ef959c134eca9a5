package com.dh.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.share.DHBaseShare;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * A share channel com.dh.share.channel.<name>.DHShare2<name> that DHShare loads by name and hands
 * the calls to; besides links, photos and invitations a channel may share videos and several
 * media, like an object, invite to the game and ask for a rating.
 */
public abstract class ShareChannel extends DHBaseShare {

    public void shareVideo(Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
    }

    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> data, IDHSDKCallback callback) {
    }

    public void like(Object view, String objectID, int objectType, IDHSDKCallback callback) {
    }

    public void gameInvite(Activity activity, HashMap<String, String> inviteParams, IDHSDKCallback callback) {
    }

    public void rate(Activity activity, HashMap<String, String> data) {
    }
}
