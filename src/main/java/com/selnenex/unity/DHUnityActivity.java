/*
 * Unity player activity that forwards its lifecycle, activity-result, new-intent, configuration,
 * back-key and permission callbacks to DHUnityHelper. Each override calls the Unity superclass
 * first, so the helper always runs after Unity's own handling.
 */
package com.selnenex.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class DHUnityActivity extends UnityPlayerActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DHUnityHelper.onCreate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        DHUnityHelper.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DHUnityHelper.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DHUnityHelper.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DHUnityHelper.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DHUnityHelper.onDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DHUnityHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        DHUnityHelper.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the new configuration is forwarded; the helper is not given the activity here.
        DHUnityHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DHUnityHelper.onBackPressed(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DHUnityHelper.onRestart(this);
    }

    //动态获取多权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        DHUnityHelper.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
   }
}
