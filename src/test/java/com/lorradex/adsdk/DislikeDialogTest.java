package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.ListView;

import com.lorradex.bridge3.NodeBridge;
import com.lorradex.callback.DislikeCallback;
import com.lorradex.dislike.DislikeDialog;
import com.lorradex.layout.DislikeViewFactory;
import com.lorradex.model.DislikeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DislikeDialogTest {
    private final List<String> calls = new ArrayList<>();

    /** A reason as the plugin side would answer for it. */
    private static NodeBridge reason(String tag, String name) {
        return new NodeBridge(args -> {
            int op = (Integer) args.get(-99999987);
            return op == 241103 ? name : op == 241104 ? tag : op == 241108 ? Collections.emptyList() : null;
        });
    }

    private DislikeDialog open(boolean simple) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DislikeInfo info = new DislikeInfo(Arrays.asList(reason("99:1", "Seen too often"), reason("2:1", "Not interested")), simple);
        DislikeDialog dialog = new DislikeDialog(host, info, null);
        dialog.setListener(new DislikeCallback() {
            @Override
            public void onShow() {
                calls.add("show");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onSelected(int position, NodeBridge value) {
                calls.add("selected " + value.getName());
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void choosingAReasonTellsTheHostAndCloses() {
        DislikeDialog dialog = open(false);
        ListView list = dialog.findViewById(DislikeViewFactory.ID_LIST);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "selected Not interested"), calls);
    }

    @Test
    public void inSimpleModeTheFirstReasonIsNoChoice() {
        DislikeDialog dialog = open(true);
        ListView list = dialog.findViewById(DislikeViewFactory.ID_LIST);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertEquals(Arrays.asList("show", "cancel"), calls);
    }
}
