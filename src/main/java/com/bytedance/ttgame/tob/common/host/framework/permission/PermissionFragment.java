/*
 * Builds the explanation screen shown before a system permission request. newInstance packs a
 * request code and the permission names into the fragment arguments. onViewCreated turns them into
 * one tip line per permission group and wires up the confirm button. Tapping confirm asks the host
 * activity to request those permissions with the same code, so the system result goes to
 * PermissionActivity.onRequestPermissionsResult and from there to PermissionController.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.CAPTURE_AUDIO_OUTPUT;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values go into arguments rather than fields, so they are still there when the framework
     * recreates the fragment.
     */
    public static PermissionFragment newInstance(int requestCode, ArrayList<String> permissions) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions}, null, changeQuickRedirect, true, "bc7131bc201e49fd2b75255d865f083c");
        if (proxyResult != null) {
            return (PermissionFragment) proxyResult.result;
        }
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putInt(PermissionController.KEY_REQUEST_CODE, requestCode);
        args.putStringArrayList(PermissionController.KEY_PERMISSIONS, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "10d0a6af787c58488b61fd39cdb3787a") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "6c55a86bf8a62093258664c1d8d9d65d");
        if (proxyResult != null) {
            return (View) proxyResult.result;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                DynamicR.getResId("jaldalix_fragment_permission_tips", "layout"),
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "e53f0c125e108f29c933c34d839d898c") != null) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Below API 23 (M) there are no runtime requests and Activity.requestPermissions is not
        // available. In that case the text is left unset and the button gets no listener.
        if (args == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        final int requestCode = args.getInt(PermissionController.KEY_REQUEST_CODE, 0);
        final List<String> permissions = args.getStringArrayList(PermissionController.KEY_PERMISSIONS);
        // Same validity rule as PermissionActivity: code 0 or an empty list means there is nothing
        // to explain or request.
        if (requestCode == 0 || permissions == null || permissions.isEmpty()) {
            return;
        }

        StringBuilder tipSb = new StringBuilder();
        // The storage tip is added once, first, when either storage permission is present. That is
        // why the switch below skips both storage cases.
        if (permissions.contains(READ_EXTERNAL_STORAGE)
                || permissions.contains(WRITE_EXTERNAL_STORAGE)) {
            tipSb.append(getString(DynamicR.getResId("permission_tips_storage", "string")));
        }
        // Each other permission adds one line, with a newline only when text already exists, so
        // there is no leading blank line. Example: [CAMERA, WRITE_EXTERNAL_STORAGE,
        // READ_PHONE_STATE] gives the storage tip, then the camera tip, then the phone tip, each
        // on its own line.
        for (String permission : permissions) {
            switch (permission) {
                case WRITE_EXTERNAL_STORAGE:
                case READ_EXTERNAL_STORAGE:
                    break;
                case CAMERA:
                    if (tipSb.length() > 0) {
                        tipSb.append("\n");
                    }
                    tipSb.append(getString(DynamicR.getResId("permission_tips_camera", "string")));
                    break;
                case READ_PHONE_STATE:
                    if (tipSb.length() > 0) {
                        tipSb.append("\n");
                    }
                    tipSb.append(getString(DynamicR.getResId("permission_tips_phone", "string")));
                    break;
                // These two share one tip text, and each one present in the list adds its own
                // line.
                case RECORD_AUDIO:
                case CAPTURE_AUDIO_OUTPUT:
                    if (tipSb.length() > 0) {
                        tipSb.append("\n");
                    }
                    tipSb.append(getString(DynamicR.getResId("permission_tips_audio", "string")));
                    break;
                case POST_NOTIFICATIONS:
                    if (tipSb.length() > 0) {
                        tipSb.append("\n");
                    }
                    tipSb.append(getString(DynamicR.getResId("permission_tips_notification", "string")));
                    break;
                // A permission with no tip text of its own is shown by its raw permission string.
                default:
                    if (tipSb.length() > 0) {
                        tipSb.append("\n");
                    }
                    tipSb.append(permission);
                    break;
            }
        }

        // Both views are used without null checks, so the inflated layout must contain both ids or
        // this throws NullPointerException.
        TextView tvContent = view.findViewById(
                DynamicR.getResId("tv_permission_tips_content", "id"));
        tvContent.setText(tipSb.toString());
        Button btnConfirm = view.findViewById(
                DynamicR.getResId("btn_permission_confirm", "id"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "9bcb136471e87d9f74cc8315d4584565") != null) {
                    return;
                }
                // getActivity() returns null once the fragment is detached, and then the tap does
                // nothing.
                if (getActivity() != null) {
                    // The request goes through the activity, not the fragment, so the result
                    // reaches PermissionActivity.onRequestPermissionsResult. The code is the one
                    // the controller registered in its map.
                    getActivity().requestPermissions(permissions.toArray(new String[0]), requestCode);
                }
            }
        });
    }
}
