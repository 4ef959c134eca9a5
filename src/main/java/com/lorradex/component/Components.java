package com.lorradex.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorradex.util.ColorParser;

/** The template node kinds by their "name": layouts, text and image. */
public final class Components {
    private Components() {
    }

    public static BaseComponent create(Context context, String name) {
        if ("FlexLayout".equals(name)) {
            return new Flex(context);
        }
        if ("Text".equals(name)) {
            return new Text(context);
        }
        if ("Image".equals(name)) {
            return new Image(context);
        }
        // FrameLayout and the placeholder kinds (video, animation) hold children over each other.
        return new Frame(context);
    }

    public static class Frame extends ContainerComponent<FrameLayout> {
        public Frame(Context context) {
            super(context);
        }

        @Override
        public FrameLayout createView() {
            return new FrameLayout(context);
        }
    }

    public static class Flex extends ContainerComponent<LinearLayout> {
        public int orientation = LinearLayout.HORIZONTAL;

        public Flex(Context context) {
            super(context);
        }

        @Override
        public LinearLayout createView() {
            return new LinearLayout(context);
        }

        @Override
        public void setAttribute(String name, String value) {
            super.setAttribute(name, value);
            if ("flexDirection".equals(name)) {
                orientation = value != null && value.startsWith("column") ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
            }
        }

        @Override
        public void applyAttributes() {
            super.applyAttributes();
            view.setOrientation(orientation);
        }
    }

    public static class Text extends BaseComponent<TextView> {
        public String text;
        public Integer textColor;
        public float textSize;
        public int maxLines = Integer.MAX_VALUE;
        public int gravity = Gravity.START;

        public Text(Context context) {
            super(context);
        }

        @Override
        public TextView createView() {
            return new TextView(context);
        }

        @Override
        public void setAttribute(String name, String value) {
            super.setAttribute(name, value);
            if (TextUtils.isEmpty(name)) {
                return;
            }
            switch (name) {
                case "text":
                    setText(value);
                    break;
                case "textColor":
                    textColor = ColorParser.parseColor(value);
                    break;
                case "textSize":
                    try {
                        textSize = Float.parseFloat(value);
                    } catch (RuntimeException ignore) {
                    }
                    break;
                case "maxLines":
                    try {
                        maxLines = Integer.parseInt(value);
                    } catch (RuntimeException ignore) {
                    }
                    break;
                case "textAlign":
                    gravity = "center".equals(value) ? Gravity.CENTER : "right".equals(value) ? Gravity.END : Gravity.START;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setText(String text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
        }

        @Override
        public void applyAttributes() {
            super.applyAttributes();
            view.setText(text);
            if (textColor != null) {
                view.setTextColor(textColor);
            }
            if (textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            view.setMaxLines(maxLines);
            view.setGravity(gravity);
        }
    }

    public static class Image extends BaseComponent<ImageView> {
        public String src;
        public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

        public Image(Context context) {
            super(context);
        }

        @Override
        public ImageView createView() {
            return new ImageView(context);
        }

        @Override
        public void setAttribute(String name, String value) {
            super.setAttribute(name, value);
            if ("src".equals(name)) {
                src = value;
            } else if ("scaleType".equals(name)) {
                scaleType = "fitXY".equals(value) ? ImageView.ScaleType.FIT_XY
                        : "centerCrop".equals(value) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
            }
        }

        @Override
        public void applyAttributes() {
            super.applyAttributes();
            view.setScaleType(scaleType);
            // The picture at src is fetched by the host's image loader; the view keeps the address.
            view.setContentDescription(src);
        }
    }
}
