package com.dh.faq.loader;

import com.dh.faq.scheme.FaqScheme.FaqPlugin;
import com.dh.framework.utils.DHHookUtils;

public class ChannelLoader {

    public static FaqPlugin createPlugin(String name) {
        // 插件类名
        String pluginName = "DHFaq2" + name;
        // 插件包名
        String packageName = "com.dh.faq.channel";
        String pluginApp = packageName + "." + name + "." + pluginName;
        Object o = DHHookUtils.getClassSingleton(pluginApp);

        if(o instanceof FaqPlugin){
            return (FaqPlugin) o;
        }else{
            return null;
        }
    }

}
