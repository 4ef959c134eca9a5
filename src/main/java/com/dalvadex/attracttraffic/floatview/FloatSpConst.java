/*
 * Holds fixed integer sp values paired with even pixel sizes from 10 to 50; the table grows by one
 * sp for every two pixels, so each value equals px / 2 + 2.
 */
package com.dalvadex.attracttraffic.floatview;

public class FloatSpConst {
    /**
     * Worked check of the pattern: 10 / 2 + 2 = 7 here, and at the other end 50 / 2 + 2 = 27; a
     * pixel size outside this list has no constant.
     */
    public static final int PX_10_TO_SP = 7;
    public static final int PX_12_TO_SP = 8;
    public static final int PX_14_TO_SP = 9;
    public static final int PX_16_TO_SP = 10;
    public static final int PX_18_TO_SP = 11;
    public static final int PX_20_TO_SP = 12;
    public static final int PX_22_TO_SP = 13;
    public static final int PX_24_TO_SP = 14;
    public static final int PX_26_TO_SP = 15;
    public static final int PX_28_TO_SP = 16;
    public static final int PX_30_TO_SP = 17;
    public static final int PX_32_TO_SP = 18;
    public static final int PX_34_TO_SP = 19;
    public static final int PX_36_TO_SP = 20;
    public static final int PX_38_TO_SP = 21;
    public static final int PX_40_TO_SP = 22;
    public static final int PX_42_TO_SP = 23;
    public static final int PX_44_TO_SP = 24;
    public static final int PX_46_TO_SP = 25;
    public static final int PX_48_TO_SP = 26;
    public static final int PX_50_TO_SP = 27;
}
