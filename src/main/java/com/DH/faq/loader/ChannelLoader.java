/*
 * Builds the channel plugin's fully qualified class name from the channel name, for example "abc"
 * gives com.dh.faq.channel.abc.DHFaq2abc. It returns that class's singleton only if it is a
 * BaseFaq, and null otherwise.
 */
package com.dh.faq.loader;

import com.dh.faq.BaseFaq;
import com.dh.framework.utils.DHHookUtils;

public class ChannelLoader {

    public static BaseFaq createPlugin(String name) {
        // 插件类名
        String pluginName = "DHFaq2" + name;
        // 插件包名
        String packageName = "com.dh.faq.channel";
        String pluginApp = packageName + "." + name + "." + pluginName;
        Object o = DHHookUtils.getClassSingleton(pluginApp);

        if(o instanceof BaseFaq){
            return (BaseFaq) o;
        }else{
            return null;
        }
    }

}
