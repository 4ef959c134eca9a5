/*
 * Hosts a full-screen tips screen for one batch of runtime permissions. It reads a request code
 * and a permission list from its launch intent and shows them in a PermissionFragment. When the
 * system permission result arrives here, it passes the result to
 * PermissionController.dispatchPermissionResult, which looks up the waiting listener by that code.
 * The activity then removes the fragment and finishes. Back presses are ignored unless the launch
 * intent allows closing.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.os.Bundle;
import android.view.WindowManager;

import com.bytedance.ttgame.tob.common.host.framework.HostAppCompactBaseActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class PermissionActivity extends HostAppCompactBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tag given to the fragment in replace, so onRequestPermissionsResult can find and remove it
     * again.
     */
    private static final String FRAGMENT_TAG = "tag_permission";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy.proxy returns non-null, the rest of the method is skipped. The same
        // guard opens most methods in these files.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "cccba0e8054637b519b537f4d66de3bf") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(DynamicR.getResId("jaldalix_activity_permission_tips", "layout"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getIntent() == null) {
            finish();
            return;
        }

        int requestCode = getIntent().getIntExtra(PermissionController.KEY_REQUEST_CODE, 0);
        ArrayList<String> requestPermissions = getIntent().getStringArrayListExtra(PermissionController.KEY_PERMISSIONS);
        // The controller only issues codes from 1 to 255, so a 0 here means the extra was missing.
        // With no code or no permissions there is nothing to request, and the screen closes at
        // once.
        if (requestCode == 0 || requestPermissions == null || requestPermissions.isEmpty()) {
            finish();
            return;
        }

        // The fragment shows the tip text, and its confirm button starts the actual system
        // request.
        PermissionFragment fragment = PermissionFragment.newInstance(requestCode, requestPermissions);
        replace(fragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "571d4021b169b5365bbf42cba52f3e85") != null) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dispatch runs before finish(), so the listener stored under this code is notified while
        // the activity is still alive.
        PermissionController.dispatchPermissionResult(this, requestCode, permissions, grantResults);
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null) {
                // commitAllowingStateLoss keeps the removal from throwing if the state was already
                // saved. executePendingTransactions applies the removal now, before finish().
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f6ada48d97b8c22c9167ce084c2a28b2") != null) {
            return;
        }
        if (getIntent() != null) {
            // A missing extra reads as false, so by default Back does nothing and the screen ends
            // only through the permission result.
            boolean allowClose = getIntent().getBooleanExtra(PermissionController.KEY_ALLOW_CLOSE, false);
            if (allowClose) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Makes the fragment the only content of fragment_container. The back stack is emptied first,
     * then the replace is committed and run at once. Any exception is printed and swallowed.
     */
    private void replace(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, "c15bd4b23e7e73707357e5e4641e2e8b") != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null || fragment == null) {
            return;
        }
        try {
            clearBackStack(fragmentManager);
            fragmentManager.beginTransaction().replace(
                    DynamicR.getResId("fragment_container", "id"),
                    fragment,
                    FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearBackStack(FragmentManager fragmentManager) {
        if (PatchProxy.proxy(new Object[]{fragmentManager}, this, changeQuickRedirect, false, "f1538f276f9fed83b6df5833d8e76dfc") != null) {
            return;
        }
        // The count is read once up front. Each popBackStack call only queues one pop, and the
        // executePendingTransactions call in replace runs them.
        int backStackCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fragmentManager.popBackStack();
        }
    }
}
