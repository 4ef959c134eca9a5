package com.lorradex.provider;

import com.lorradex.autotest.MaterialMeta;
import com.lorradex.template.TemplateCatalog;

/**
 * Gives the layout template text for an ad. The index counts through the catalog's slots in order:
 * full templates, then card, flex and video-ad templates; an index past them all gets the
 * default row layout (the last flex layout).
 */
public abstract class TemplateProvider {
    public abstract String getTemplate(MaterialMeta meta, int type, int index);

    public String selectTemplate(int index) {
        String[][] groups = {TemplateCatalog.fullTemplates, TemplateCatalog.cardTemplates,
                TemplateCatalog.flexTemplates, TemplateCatalog.videoAdTemplates};
        int i = index;
        if (i >= 0) {
            for (String[] group : groups) {
                if (i < group.length) {
                    return group[i];
                }
                i -= group.length;
            }
        }
        return TemplateCatalog.flexTemplates[2];
    }
}
