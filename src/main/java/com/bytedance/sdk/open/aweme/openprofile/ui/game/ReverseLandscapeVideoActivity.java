/*
 * Declares an empty subclass of NewVideoActivity with no members of its own.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui.game;

public class ReverseLandscapeVideoActivity extends NewVideoActivity {

}
