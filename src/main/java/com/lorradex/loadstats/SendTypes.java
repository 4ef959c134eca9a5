/*
 * Maps an integer send type to a flag and a Sender implementation: types 7 and 8 get the special
 * handling, and every other value goes to the default.
 */
package com.lorradex.loadstats;

import com.lorradex.annotation.Keep;
import com.lorradex.sender.DefaultSender;
import com.lorradex.sender.Sender;
import com.lorradex.sender.SpecialSender;

@Keep(value = {0, 1, 1081, 19})
public class SendTypes {
    public static int isSpecialType(int type) {
        if (type == 7 || type == 8) return 1;
        return 0;
    }

    public static Sender createSender(int sendType) {
        if (sendType == 7 || sendType == 8) return new SpecialSender(sendType);
        return new DefaultSender(sendType);
    }
}
