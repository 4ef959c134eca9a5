/*
 * Resolves analytics channel objects by building fully qualified class names from channel names
 * and asking DHHookUtils for that class's singleton. A result is kept only when it is an
 * AnalysisChannel.
 */
package com.dh.analysis.dispatch;

import com.dh.analysis.AnalysisChannel;
import com.dh.framework.utils.DHHookUtils;
import com.dh.logsdk.log.Log;

public class AnalysisLoader {

    /**
     * For "goat" this looks up com.dh.analysis.channel.goat.DHAnalysis2goat. Anything that is not
     * an AnalysisChannel, including null, gives null.
     */
    public static AnalysisChannel getAnalysis(String analysisChannel){
        String className = "DHAnalysis2" + analysisChannel;
        Object name = DHHookUtils.getClassSingleton("com.dh.analysis.channel" + "." + analysisChannel + "." + className);
        if(name instanceof AnalysisChannel){
            return (AnalysisChannel) name;
        }
        return null;
    }
    /**
     * Tries the com.dh.analysis.channel package first, then falls back to com.dh.platform.channel
     * with the same channel and class name.
     */
    public static AnalysisChannel loadAnalysis(String channelName, String packName){
        String path = "com.dh.analysis.channel"+"."+channelName+"."+packName;
        Log.d(path);
        Object obj = DHHookUtils.getClassSingleton(path);
        if( !( obj instanceof  AnalysisChannel ) ){
            obj = DHHookUtils.getClassSingleton("com.dh.platform.channel"+"."+channelName+"."+packName);
        }
        if ( obj instanceof  AnalysisChannel ){
            return (AnalysisChannel)obj;
        }

        return null;
    }
}
