/*
 * Hooks the show-mode adapter calls for row picks, custom-video taps and reselect taps.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui

interface ShowModeCallback {
    fun onShowModeSelected(showMode: ShowMode)
    fun onCustomVideoClick()
    fun onReselectClick()
}
