/*
 * A compound view that inflates its item layout into itself in every constructor and shows one
 * text line. setText writes to the inner TextView that this inflation creates.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import android.support.constraint.ConstraintLayout;

public class VerifiedExchangeScopeDesItem  extends ConstraintLayout {
    /**
     * Each constructor inflates with this view as the root, so the layout's children attach
     * directly to this ConstraintLayout.
     */
    public VerifiedExchangeScopeDesItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), DynamicR.getResId("verified_exchange_svope_des_item", "layout"), this);
    }

    public VerifiedExchangeScopeDesItem(Context context) {
        super(context, null, 0);
        inflate(getContext(), DynamicR.getResId("verified_exchange_svope_des_item", "layout"), this);
    }

    public VerifiedExchangeScopeDesItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(getContext(), DynamicR.getResId("verified_exchange_svope_des_item", "layout"), this);
    }

    public void setText(String text) {
        // The child is looked up on every call, which works only because each constructor has
        // already inflated the layout.
        TextView textView = findViewById(DynamicR.getResId("verified_exchange_scope_des_a", "id"));
        textView.setText(text);
    }

}
