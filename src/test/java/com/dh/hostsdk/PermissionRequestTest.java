package com.dh.hostsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.common.host.framework.permission.PermissionActivity;
import com.bytedance.ttgame.tob.common.host.framework.permission.PermissionController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A missing permission opens the permission screen; its answer comes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Test
    public void missingPermissionIsAskedAndAnswered() {
        // the SDK's framework init sets up the resources its screens find by name
        DynamicR.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionController.checkPermission(activity, new String[]{Manifest.permission.CAMERA},
                (success, permissions, grantResult) -> answers.add(success + " " + Arrays.toString(permissions)));

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), asked.getStringArrayListExtra(PermissionController.KEY_PERMISSIONS));

        int code = asked.getIntExtra(PermissionController.KEY_REQUEST_CODE, -1);
        PermissionController.dispatchPermissionResult(activity, code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[false [android.permission.CAMERA]]", answers.toString());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
