/*
 * A horizontal row that shows a gender icon with an age, a city label and a school label, then
 * shortens the city and school text with "..." so the row fits in 216dp. Layouts, ids and
 * drawables are looked up by name through DynamicR when the view is built. setUserInfo fills in
 * and shows the labels, then posts a task that runs after layout. That task reads the widths and
 * margins the layout produced and removes characters from the stored city and school strings until
 * the total width fits.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.openprofile.DensityUtils;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class UserTagLayout extends LinearLayout {

    private TextView schoolText;
    private TextView cityText;
    private TextView ageText;
    private ImageView genderIcon;
    private LinearLayout genderAgeLayout;
    private int maxWidth;
    /**
     * Keeps the full, untrimmed text from the last non-empty value passed to setUserInfo; the
     * posted trimming task measures these strings rather than the labels' current text.
     */
    private String school;
    private String city;

    public UserTagLayout(Context context) {
        this(context, null);
    }

    public UserTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = (int) DensityUtils.dpToPx(getContext(), 216);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the inflated children are added to this layout, and the
        // returned view is this layout, so the lookups below search its own children.
        View contentView = inflater.inflate(
                DynamicR.getResId("open_profile_user_tag_layout", "layout"), this, true);

        genderAgeLayout = contentView.findViewById(DynamicR.getResId("gender_age_ll", "id"));
        ageText = contentView.findViewById(DynamicR.getResId("user_age_tv", "id"));
        genderIcon = contentView.findViewById(DynamicR.getResId("user_gender_iv", "id"));
        cityText = contentView.findViewById(DynamicR.getResId("user_city_tv", "id"));
        schoolText = contentView.findViewById(DynamicR.getResId("user_school_tv", "id"));
    }

    public void setUserInfo(int gender, int age, final String city, final String school) {
        // The gender and age block is only changed when age is zero or more and gender is
        // positive. A gender of 1 picks the male icon, 2 picks the female icon, and any other
        // positive value hides the block. Otherwise it keeps whatever visibility the inflated
        // layout gave it.
        if (age > -1 && gender > 0) {
            genderAgeLayout.setVisibility(VISIBLE);
            // Turns the int into text, so 25 becomes "25".
            ageText.setText(age + "");
            if (gender == 1) {
                genderIcon.setImageResource(DynamicR.getResId("open_profile_app_common_male_icon", "drawable"));
            } else if (gender == 2) {
                genderIcon.setImageResource(DynamicR.getResId("open_profile_app_common_female_icon", "drawable"));
            } else {
                genderAgeLayout.setVisibility(GONE);
            }
        }

        // A null or empty city leaves the label's visibility and the stored field as they were.
        if (!TextUtils.isEmpty(city)) {
            this.city = city;
            cityText.setText(city);
            cityText.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(school)) {
            this.school = school;
            schoolText.setText(school);
            schoolText.setVisibility(VISIBLE);
        }

        // After layout, shorten city/school text with an ellipsis so the row fits in 216dp
        post(new Runnable() {
            @Override
            public void run() {
                // The task is posted so that it runs after the new text has been measured and laid
                // out; before that, getWidth and getMeasuredWidth would not reflect it. The limit
                // w is 216dp in pixels.
                int w = (int) DensityUtils.dpToPx(getContext(), 216);

                int ageLayoutWidth = 0;
                int ageLayoutPadding = 0;
                // A hidden gender and age block adds nothing to the total, so the width of one
                // label alone is compared with w.
                if (genderAgeLayout.getVisibility() != GONE) {
                    ageLayoutWidth = genderAgeLayout.getWidth();
                    final LayoutParams ageParams = (LayoutParams) genderAgeLayout.getLayoutParams();
                    ageLayoutPadding = ageParams.leftMargin + ageParams.rightMargin;
                }

                boolean cityVisible = cityText.getVisibility() != GONE;
                int cityWidth = 0;
                int cityMargin = 0;
                int cityPadding = 0;
                if (cityVisible) {
                    final LayoutParams cityParam = (LayoutParams) cityText.getLayoutParams();
                    cityMargin = cityParam.leftMargin + cityParam.rightMargin;
                    // The measured width already includes this padding. It is kept apart because
                    // the trimming loops add it to the width of the bare text that measureText
                    // returns.
                    cityPadding = cityText.getTotalPaddingLeft() + cityText.getTotalPaddingRight();
                    cityWidth = cityText.getMeasuredWidth();
                }

                boolean schoolVisible = schoolText.getVisibility() != GONE;
                int schoolWidth = 0;
                int schoolMargin = 0;
                int schoolPadding = 0;
                if (schoolVisible) {
                    final LayoutParams schoolParam = (LayoutParams) schoolText.getLayoutParams();
                    schoolMargin = schoolParam.leftMargin + schoolParam.rightMargin;
                    schoolPadding = schoolText.getTotalPaddingLeft() + schoolText.getTotalPaddingRight();
                    schoolWidth = schoolText.getMeasuredWidth();
                }

                // Despite its name, needChange is true when everything already fits. For example,
                // with w = 432, an age block of 60+8, a city of 200+8 and a school of 150+8 add up
                // to 434, so trimming goes on.
                boolean needChange = ageLayoutWidth + ageLayoutPadding + cityWidth
                        + cityMargin + schoolWidth + schoolMargin <= w;
                if (needChange) {
                    return;
                }

                if (cityVisible && !schoolVisible) {
                    // Trimming starts with the last character already removed and "..." added, so
                    // an overflowing label always loses at least one character. Each loop pass
                    // removes one more character until the row fits or only "..." is left. For
                    // example, "Shanghai" is first measured as "Shangha..." and then as
                    // "Shangh...".
                    int cityLength = UserTagLayout.this.city.length() - 1;
                    TextPaint cityPaint = cityText.getPaint();
                    int textWidth = (int) cityPaint.measureText(UserTagLayout.this.city.subSequence(0, cityLength) + "...");
                    int width = textWidth + ageLayoutWidth + ageLayoutPadding + cityPadding + cityMargin;
                    while (width > w && cityLength > 0) {
                        cityLength--;
                        textWidth = (int) cityPaint.measureText(UserTagLayout.this.city.subSequence(0, cityLength) + "...");
                        width = textWidth + ageLayoutWidth + ageLayoutPadding + cityPadding + cityMargin;

                    }

                    cityText.setText(city.subSequence(0, cityLength) + "...");
                } else if (!cityVisible && schoolVisible) {
                    int schoolLength = UserTagLayout.this.school.length() - 1;
                    TextPaint schoolPaint = schoolText.getPaint();
                    int textWidth = (int) schoolPaint.measureText(UserTagLayout.this.school.subSequence(0, schoolLength) + "...");
                    int width = textWidth + ageLayoutWidth + ageLayoutPadding + schoolPadding + schoolMargin;
                    while (width > w && schoolLength > 0) {
                        schoolLength--;
                        textWidth = (int) schoolPaint.measureText(UserTagLayout.this.school.subSequence(0, schoolLength) + "...");
                        width = textWidth + ageLayoutWidth + ageLayoutPadding + schoolPadding + schoolMargin;
                    }

                    schoolText.setText(school.subSequence(0, schoolLength) + "...");
                } else if (cityVisible && schoolVisible) {
                    TextPaint cityPaint = cityText.getPaint();
                    TextPaint schoolPaint = schoolText.getPaint();
                    // When both labels are shown, trimming starts from the full strings without an
                    // ellipsis. Each pass removes a character from whichever string is longer,
                    // with a tie going to the school. For example, a city of 6 characters and a
                    // school of 10 characters trim the school down to 6 first, and then the two
                    // alternate, starting with the school.
                    int schoolLength = UserTagLayout.this.school.length();
                    int textSchoolWidth = (int) schoolPaint.measureText(UserTagLayout.this.school.subSequence(0, schoolLength) + "");
                    int cityLength = UserTagLayout.this.city.length();
                    int textCityWidth = (int) cityPaint.measureText(UserTagLayout.this.city.subSequence(0, cityLength) + "");
                    int width = textSchoolWidth + textCityWidth + ageLayoutWidth + ageLayoutPadding + schoolPadding + schoolMargin + cityPadding + cityMargin;
                    // The loop stops as soon as either string reaches length 0, even if the row
                    // still overflows.
                    while (width > w && cityLength > 0 && schoolLength > 0) {
                        if (cityLength > schoolLength) {
                            cityLength--;
                            textCityWidth = (int) cityPaint.measureText(UserTagLayout.this.city.subSequence(0, cityLength) + "...");
                        } else {
                            schoolLength--;
                            textSchoolWidth = (int) schoolPaint.measureText(UserTagLayout.this.school.subSequence(0, schoolLength) + "...");
                        }
                        width = textSchoolWidth + textCityWidth + ageLayoutWidth + ageLayoutPadding + schoolPadding + schoolMargin + cityPadding + cityMargin;
                    }

                    // A label that lost no characters shows its full text with no ellipsis.
                    if (cityLength == UserTagLayout.this.city.length()) {
                        cityText.setText(UserTagLayout.this.city);
                    } else {
                        cityText.setText(UserTagLayout.this.city.subSequence(0, cityLength) + "...");
                    }

                    if (schoolLength == UserTagLayout.this.school.length()) {
                        schoolText.setText(UserTagLayout.this.school);
                    } else {
                        schoolText.setText(UserTagLayout.this.school.subSequence(0, schoolLength) + "...");
                    }
                }

                // Asks for a redraw so the shortened text is shown.
                invalidate();
            }
        });
    }
}
