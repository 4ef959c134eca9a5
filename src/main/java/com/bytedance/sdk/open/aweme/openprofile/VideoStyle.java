/*
 * Fixed set of display styles, each pairing a numeric code with a style name and a category
 * string. fromCode maps 1, 2 and 3 to their styles and every other value, including -1, to NONE.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public enum VideoStyle {

    NONE(-1, "none", "noee"),

    MLBB_GAME_A(1, "game_style_a", "mlbb_only"),

    MLBB_GAME_B(2, "game_style_b", "mlbb_only"),

    BASE(3, "base", "base");

    public final String category;

    public final int code;

    public final String styleName;

    private VideoStyle(int code, String styleName, String category) {
        this.code = code;
        this.styleName = styleName;
        this.category = category;
    }

    public static VideoStyle fromCode(int value) {
        if (value == 1) {
            return MLBB_GAME_A;
        } else if (value == 2) {
            return MLBB_GAME_B;
        } else {
            return value == 3 ? BASE : NONE;
        }
    }
}
