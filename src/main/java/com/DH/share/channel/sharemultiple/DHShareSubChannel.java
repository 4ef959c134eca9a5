/*
 * Value holder for one share target: the sub-channel key, the plugin name that serves it and the
 * label shown for it, all fixed at construction and exposed through getters only.
 */
package com.dh.share.channel.sharemultiple;

public class DHShareSubChannel {
    private String subChannel;
    private String pluginName;
    private String showName;

    public DHShareSubChannel(String subChannel, String pluginName, String showName){
        this.subChannel = subChannel;
        this.pluginName = pluginName;
        this.showName = showName;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getShowName() {
        return showName;
    }
}
