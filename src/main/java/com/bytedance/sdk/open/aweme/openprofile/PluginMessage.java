/*
 * Contract for messages a plugin sends back to its host through dispatchMessage: a numeric code
 * and an untyped payload. VideoGesturePlugin sends 2009 with the seek position boxed as an
 * Integer. It also uses 2007, 2008 and 2010 as arguments to setPlayerState.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public interface PluginMessage {

    int EVENT_CODE_1001 = 1001;
    int EVENT_CODE_1002 = 1002;
    int EVENT_CODE_1003 = 1003;
    int EVENT_CODE_1004 = 1004;
    int EVENT_CODE_1005 = 1005;
    int EVENT_CODE_1006 = 1006;
    int EVENT_CODE_1007 = 1007;
    int EVENT_CODE_1008 = 1008;

    int EVENT_CODE_1009 = 1009;

    int EVENT_CODE_1010 = 1010;
    int EVENT_CODE_1011 = 1011;

    int EVENT_CODE_2007 = 2007;
    int EVENT_CODE_2008 = 2008;
    int EVENT_CODE_2009 = 2009;
    int EVENT_CODE_2010 = 2010;

    int EVENT_CODE_2011 = 2011;
    int EVENT_CODE_2012 = 2012;
    int EVENT_CODE_2013 = 2013;
    int EVENT_CODE_2014 = 2014;
    int EVENT_CODE_2015 = 2015;
    int EVENT_CODE_2016 = 2016;

    Object getData();

    int getCode();

}
