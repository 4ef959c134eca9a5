/*
 * Looks up Android resource ids by name at runtime with getIdentifier against the context's own
 * package, for ids, layouts, styles, drawables and strings. Each typed getter passes its type name
 * to one shared lookup that returns 0 when the name is not found.
 */
package com.dh.platform.channel.dhofficialpay.utils;

import android.content.Context;

public class DHResourceUtils {
    private final static String RESOURCE_ID = "id";
    private final static String RESOURCE_LAYOUT = "layout";
    private final static String RESOURCE_STYLE = "style";
    private final static String RESOURCE_DRAWABLE = "drawable";
    private final static String RESOURCE_STRING = "string";

    public static int getId(String name,
                            Context activity ) {
        return gerResourcesId(name, RESOURCE_ID, activity);
    }

    public static int getLayout(String name,
                                Context activity ) {
        return gerResourcesId(name, RESOURCE_LAYOUT, activity);
    }

    public static int getStyle(String name,
                               Context activity) {
        return gerResourcesId(name, RESOURCE_STYLE, activity);
    }

    public static int getDrawable(String name,
                                  Context activity) {
        return gerResourcesId(name, RESOURCE_DRAWABLE, activity);
    }
    public static int getStringId(String name,
                                  Context activity) {
        return gerResourcesId(name, RESOURCE_STRING , activity);
    }
    /**
     * A name that is not found gives id 0, which is passed straight to Resources.getString;
     * Android throws Resources.NotFoundException for that id.
     */
    public static String getString(String name,
            Context activity) {
        return activity.getResources().getString(getStringId(name,activity));
    }


    /**
     * Makes up to three getIdentifier calls and stops at the first nonzero id. For a name that is
     * missing all three times, three calls are made and 0 is returned.
     */
    private static int gerResourcesId(String name, String defType,
                                          Context activity) {
        int id = 0;
        int count = 0;
        while (id == 0 && count < 3) {
            id =activity.getResources().getIdentifier(name, defType,
                    activity.getPackageName());
            count++;
        }

        return id;
    }

}
