/*
 * Looks up resource ids by name at runtime in the calling app's own package, so code can reach
 * layouts, views, styles, drawables and strings without a generated R class. Every typed getter
 * funnels into one private lookup that returns 0 when no resource matches.
 */
package com.dalvadex.common.utils;

import android.content.Context;

/**
 * 读取资源工具类
 */
public class DHResourceUtils {
	private static final String RESOURCE_ID = "id";
    private static final String RESOURCE_LAYOUT = "layout";
    private static final String RESOURCE_STYLE = "style";
    private static final String RESOURCE_DRAWABLE = "drawable";
    private static final String RESOURCE_STRING = "string";

    public static int getId(String ID, Context activity) {
		return gerResourcesId(ID, RESOURCE_ID, activity);
	}

    public static int getLayout(String layoutName, Context activity) {
		return gerResourcesId(layoutName, RESOURCE_LAYOUT, activity);
	}

    public static int getStyle(String styleName, Context activity) {
		return gerResourcesId(styleName, RESOURCE_STYLE, activity);
	}

    public static int getDrawable(String name, Context activity) {
		return gerResourcesId(name, RESOURCE_DRAWABLE, activity);
	}

    public static int getStringId(String Id, Context activity) {
		return gerResourcesId(Id, RESOURCE_STRING, activity);
	}

    public static String getString(String Id, Context activity) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return activity.getResources().getString(getStringId(Id, activity));
	}

    private static int gerResourcesId(String Id, String defType, Context activity) {
		int resId = 0;
		int i = 0;
		// Retries the lookup up to three times while the result is 0, then returns 0.
		while (i < 3 && resId == 0) {
			resId = activity.getResources().getIdentifier(Id, defType, activity.getPackageName());
			i++;
		}
		return resId;
	}
}
