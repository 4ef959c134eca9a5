package com.lorradex.upie;

import android.content.Context;
import android.widget.ImageView;

import com.lorradex.autotest.ImageSource;
import com.lorradex.image.ImageLoader;

import org.json.JSONObject;

/** The advertiser's logo mark drawn over an ad's cover, in the style the material asks for. */
public class UpieImageView extends ImageView {
    public final int style;
    public final JSONObject options;

    public UpieImageView(Context context, int style, String imageUrl, JSONObject options) {
        super(context);
        this.style = style;
        this.options = options;
        ImageLoader.load(new ImageSource(imageUrl, 0, 0)).into(this);
    }
}
