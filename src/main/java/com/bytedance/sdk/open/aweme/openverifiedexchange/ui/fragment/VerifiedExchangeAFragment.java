/*
 * Builds the first page of the verified exchange content: it inflates a layout found by name
 * through DynamicR, loads the host and source icons from the model's URLs, sets the host name as
 * the first title and a formatted second title carrying the source name, and appends one scope
 * description row per model string. inst hands out one shared instance and overwrites its model
 * and listener on every call, so onViewCreated reads whichever model was set last. After the first
 * layout pass, a one-shot listener caps the first title's width so that both titles and a 32dp
 * margin fit across the page.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui.fragment;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.commonbase.ImageUtils;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.VerifiedExchangeBottomSheetDialogFragment;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.VerifiedExchangeScopeDesItem;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class VerifiedExchangeAFragment extends Fragment {
    /**
     * Volatile, so that a thread passing the unlocked null check in inst sees a fully built
     * instance.
     */
    private static volatile VerifiedExchangeAFragment INSTANCE;
    VerifiedExchangeAFragmentListener listener;
    VerifiedExchangeModel dataModel;


    /**
     * Every call after the first returns the same instance. Its model and listener are replaced
     * outside the lock, so the latest caller wins.
     */
    public static VerifiedExchangeAFragment inst(VerifiedExchangeModel dataModel, VerifiedExchangeAFragmentListener listener) {
        if (INSTANCE == null) {
            synchronized (VerifiedExchangeAFragment.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VerifiedExchangeAFragment();
                }
            }
        }
        INSTANCE.dataModel = dataModel;
        INSTANCE.listener = listener;
        return INSTANCE;
    }

    /**
     * A model must be set before onViewCreated runs, because that method reads it without a null
     * check.
     */
    public void setDataModel(VerifiedExchangeModel v) {
        dataModel = v;
    }

    /**
     * Declares no methods; the fragment only stores the listener.
     */
    public interface VerifiedExchangeAFragmentListener {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        return inflater.inflate(DynamicR.getResId("openplatform_verified_exchange_content_page_a", "layout"), container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView sourceIcon = (ImageView) view.findViewById(DynamicR.getResId("verified_exchange_source_icon", "id"));
        ImageView hostIcon = (ImageView) view.findViewById(DynamicR.getResId("verified_exchange_host_icon", "id"));
        final TextView title = (TextView) view.findViewById(DynamicR.getResId("verified_exchange_page_a_title", "id"));
        final TextView titleB = (TextView) view.findViewById(DynamicR.getResId("verified_exchange_page_a_title_b", "id"));
        LinearLayout scopeDesLinearLayout = (LinearLayout) view.findViewById(DynamicR.getResId("verified_exchange_scope_des", "id"));

        // Widths are still zero before layout, so the measurement waits for the first global
        // layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // noinspection deprecation
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself first, so the cap is computed once
                            // rather than on every later layout. API 16 added this name; older
                            // releases only have the deprecated one.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // Worked example: the view is 360px wide, titleB is 120px and dp2px(32)
                        // gives 64px, so the first title is capped at 176px.
                        int maxWidth = view.getWidth() - titleB.getWidth() - VerifiedExchangeBottomSheetDialogFragment.dp2px(32);
                        // When titleB plus the margin is wider than the view, the cap is clamped
                        // to zero instead of going negative.
                        if (maxWidth < 0) {
                            maxWidth = 0;
                        }
                        title.setMaxWidth(maxWidth);
                    }
                });

        LoadImageOptions hostOptions = new LoadImageOptions(dataModel.getHostIconURL(), hostIcon);
        ImageUtils.loadImage(getActivity(), hostOptions);

        LoadImageOptions sourceOptions = new LoadImageOptions(dataModel.getSourceIconURL(), sourceIcon);
        ImageUtils.loadImage(getActivity(), sourceOptions);

        title.setText(dataModel.getHostName());
        // The string resource is a format string, and the source name fills its placeholder.
        titleB.setText(getContext().getString(DynamicR.getResId("openplatform_verified_exchange_page_a_title_b", "string"), dataModel.getSourceName()));
        String[] desc = dataModel.getDesc();
        // Adds one row per entry, in array order. An empty array adds no rows.
        for(String des : desc) {
            VerifiedExchangeScopeDesItem desItem = new VerifiedExchangeScopeDesItem(getContext());
            desItem.setText(des);
            scopeDesLinearLayout.addView(desItem);
        }
    }
}
