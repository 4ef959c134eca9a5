/*
 * Builds the second page: it shows the user's name and ID from the model, then turns an annotated
 * string resource into an agreement line. Each range marked as clickable is colored, given an
 * underline span and a click span, and every one of these ranges opens the same agreement page in
 * WebViewActivity. inst hands out one shared instance whose model and listener are replaced on
 * each call. Both must be set before the view is created, because onViewCreated dereferences them
 * directly. The finished agreement TextView is passed back through the listener.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.webview.WebViewActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class VerifiedExchangeBFragment extends Fragment {
    private static volatile VerifiedExchangeBFragment INSTANCE;
    VerifiedExchangeBFragmentListener listener;
    VerifiedExchangeModel dataModel;

    public static VerifiedExchangeBFragment inst(VerifiedExchangeModel dataModel, VerifiedExchangeBFragmentListener listener) {
        if (INSTANCE == null) {
            synchronized (VerifiedExchangeBFragment.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VerifiedExchangeBFragment();
                }
            }
        }
        INSTANCE.dataModel = dataModel;
        INSTANCE.listener = listener;
        return INSTANCE;
    }

    public void setDataModel(VerifiedExchangeModel v) {
        dataModel = v;
    }

    /**
     * Called once per onViewCreated with the agreement TextView, after its spans and movement
     * method are in place.
     */
    public interface VerifiedExchangeBFragmentListener {
        public void onViewCreated(TextView agreementPrefix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DynamicR.getResId("openplatform_verified_exchange_content_page_b", "layout"), container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        TextView agreement = (TextView) view.findViewById(DynamicR.getResId("verified_exchange_agreement_prefix_b", "id"));
        TextView name = (TextView) view.findViewById(DynamicR.getResId("verified_exchange_user_name", "id"));
        TextView id = (TextView) view.findViewById(DynamicR.getResId("verified_exchange_user_id", "id"));
        name.setText(dataModel.getUserName());
        id.setText(dataModel.getUserID());

        // getText keeps the resource's markup, and the cast relies on the string containing
        // annotation tags. A resource with no markup comes back as a plain String, and the cast
        // fails.
        SpannedString text = (SpannedString) getText(DynamicR.getResId("openplatform_verified_exchange_agreement_prefix_b", "string"));
        // Each annotation tag in the string resource becomes an Annotation span, carrying its
        // attribute name as key and the attribute text as value.
        Annotation[] annotations = text.getSpans(0, text.length(), Annotation.class);
        // A mutable copy receives the new spans. Offsets are still read from the original text,
        // because the copy keeps the same characters.
        SpannableString spannableString = new SpannableString(text);
        for (Annotation annotation : annotations) {
            // Only key "font" with value "clickable" is styled; any other annotation is copied
            // through unchanged.
            if (annotation.getKey().equals("font")) {
                String value = annotation.getValue();
                if (value.equals("clickable")) {
                    // EXCLUSIVE_EXCLUSIVE keeps each span from growing when text is inserted at
                    // its edges.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#04498D")), text.getSpanStart(annotation), text.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    TextPaint textPaint = new TextPaint();
                    textPaint.setColor(Color.TRANSPARENT);
                    underlineSpan.updateDrawState(textPaint);
                    spannableString.setSpan(underlineSpan, text.getSpanStart(annotation), text.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each marked range gets its own click span, and all of them open the same
                    // fixed page.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            String url = "https://cdn.example/obj/agreement/page.html";
                            WebViewActivity.loadWebView(view.getContext(), url);
                        }
                    };
                    spannableString.setSpan(clickableSpan, text.getSpanStart(annotation), text.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        agreement.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Throws if no listener was supplied through inst.
        listener.onViewCreated(agreement);
    }
}
