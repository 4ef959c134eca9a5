// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): no engine runs here.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * The game's view. currentActivity is the activity the game runs in (set by UnityPlayerActivity
 * as it is created and resumed); UnitySendMessage, the way Android code talks to the game's
 * scripts, prints what it is sent as "UnitySendMessage <object> <method> <message>".
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
