package com.bytedance.sdk.open.aweme.openprofile.ui

/**
 * A row in the show-mode list; type picks the row layout, 0 for the custom row and anything else
 * for a plain row.
 */
data class ShowMode(
    val mode: String,
    val description: String,
    val type: Int = 1,
    val customCount: Int = 0,
    // 0: not selected, 1: selected, 2: selection in progress
    var selectState: Int = 0,
    val hasSetCustomVideo: Boolean = false
)
