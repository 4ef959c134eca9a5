/*
 * Collects named string arrays of view, drawable, theme and layout attribute names, one array per
 * widget or resource kind, held as interface constants so they can be read without an instance.
 * Every array lists its names in ascending ordinal string order. In that order uppercase letters
 * sort before the underscore and the underscore before lowercase, so "titleMarginTop" precedes
 * "titleMargins" and "constraintSet" precedes "constraint_referenced_ids". Names with an android_
 * prefix are separate strings from their unprefixed twins, so "android_fontFamily" and
 * "fontFamily" can both appear in one array. The arrays are plain data with no logic.
 */
package com.bytedance.ttgame.tob.packer.datalink;

public interface StyleableAttrs {
    /**
     * Three entries, all with the android_ prefix, so they sort together.
     */
    String[] VIEW_STUB_ATTRS = new String[]{"android_id", "android_inflatedId", "android_layout"};
    /**
     * The prefixed background entry sorts ahead of the unprefixed tint and tint-mode pair because
     * "a" precedes "b".
     */
    String[] BACKGROUND_TINT_ATTRS = new String[]{"android_background", "backgroundTint", "backgroundTintMode"};
    /**
     * Lists android_theme and plain theme as separate entries, and paddingEnd precedes
     * paddingStart by ordinal order.
     */
    String[] THEME_OVERLAY_ATTRS = new String[]{"android_focusable", "android_theme", "paddingEnd", "paddingStart", "theme"};
    /**
     * "titleMarginTop" sorts before "titleMargins" because uppercase T has a lower code than
     * lowercase s, so keep that order when inserting names.
     */
    String[] TOOLBAR_ATTRS = new String[]{"android_gravity", "android_minHeight", "buttonGravity", "collapseContentDescription", "collapseIcon", "contentInsetEnd", "contentInsetEndWithActions", "contentInsetLeft", "contentInsetRight", "contentInsetStart", "contentInsetStartWithNavigation", "logo", "logoDescription", "maxButtonHeight", "navigationContentDescription", "navigationIcon", "popupTheme", "subtitle", "subtitleTextAppearance", "subtitleTextColor", "title", "titleMargin", "titleMarginBottom", "titleMarginEnd", "titleMarginStart", "titleMarginTop", "titleMargins", "titleTextAppearance", "titleTextColor"};
    /**
     * The eleven android_ names come before the two unprefixed ones, fontFamily and textAllCaps.
     * android_fontFamily and fontFamily stay as two separate entries.
     */
    String[] TEXT_APPEARANCE_ATTRS = new String[]{"android_fontFamily", "android_shadowColor", "android_shadowDx", "android_shadowDy", "android_shadowRadius", "android_textColor", "android_textColorHint", "android_textColorLink", "android_textSize", "android_textStyle", "android_typeface", "fontFamily", "textAllCaps"};
    /**
     * Three android_ names lead the list. thumbTint precedes thumbTintMode because a prefix sorts
     * before its extensions.
     */
    String[] SWITCH_COMPAT_ATTRS = new String[]{"android_textOff", "android_textOn", "android_thumb", "showText", "splitTrack", "switchMinWidth", "switchPadding", "switchTextAppearance", "thumbTextPadding", "thumbTint", "thumbTintMode", "track", "trackTint", "trackTintMode"};
    /**
     * Single-entry array. The same android_drawable name also appears in TRANSITION_ATTRS and
     * DRAWABLE_ID_ATTRS.
     */
    String[] DRAWABLE_ATTRS = new String[]{"android_drawable"};
    /**
     * Has the same six names in the same order as DRAWABLE_CONTAINER_ATTRS, but it is a separate
     * array object, so a change to one does not show in the other.
     */
    String[] LAYER_DRAWABLE_ATTRS = new String[]{"android_constantSize", "android_dither", "android_enterFadeDuration", "android_exitFadeDuration", "android_variablePadding", "android_visible"};
    /**
     * popupTheme also appears in TOOLBAR_ATTRS and ACTION_BAR_ATTRS, and android_popupBackground
     * also appears in POPUP_WINDOW_ATTRS.
     */
    String[] SPINNER_ATTRS = new String[]{"android_dropDownWidth", "android_entries", "android_popupBackground", "android_prompt", "popupTheme"};
    /**
     * Four android_ entries come first, then unprefixed names. The bare "layout" entry sorts
     * between iconifiedByDefault and queryBackground.
     */
    String[] SEARCH_VIEW_ATTRS = new String[]{"android_focusable", "android_imeOptions", "android_inputType", "android_maxWidth", "closeIcon", "commitIcon", "defaultQueryHint", "goIcon", "iconifiedByDefault", "layout", "queryBackground", "queryHint", "searchHintIcon", "searchIcon", "submitBackground", "suggestionRowLayout", "voiceIcon"};
    /**
     * The four fast-scroll drawable names sort Horizontal before Vertical, and within each Thumb
     * before Track.
     */
    String[] RECYCLER_VIEW_ATTRS = new String[]{"android_descendantFocusability", "android_orientation", "fastScrollEnabled", "fastScrollHorizontalThumbDrawable", "fastScrollHorizontalTrackDrawable", "fastScrollVerticalThumbDrawable", "fastScrollVerticalTrackDrawable", "layoutManager", "reverseLayout", "spanCount", "stackFromEnd"};
    /**
     * Two padding names, neither with the android_ prefix.
     */
    String[] ALERT_DIALOG_ATTRS = new String[]{"paddingBottomNoButtons", "paddingTopNoTitle"};
    /**
     * One entry. Like constraint_referenced_ids, it uses underscores inside the name, not only as
     * an android_ prefix.
     */
    String[] STATE_ATTRS = new String[]{"state_above_anchor"};
    /**
     * android_popupAnimationStyle sorts before android_popupBackground because A precedes B.
     * overlapAnchor is the only unprefixed entry.
     */
    String[] POPUP_WINDOW_ATTRS = new String[]{"android_popupAnimationStyle", "android_popupBackground", "overlapAnchor"};
    /**
     * Seven android_ entries precede preserveIconSpacing and subMenuArrow.
     * android_windowAnimationStyle also appears in APP_THEME_ATTRS.
     */
    String[] MENU_VIEW_ATTRS = new String[]{"android_headerBackground", "android_horizontalDivider", "android_itemBackground", "android_itemIconDisabledAlpha", "android_itemTextAppearance", "android_verticalDivider", "android_windowAnimationStyle", "preserveIconSpacing", "subMenuArrow"};
    /**
     * alphabeticModifiers comes before android_alphabeticShortcut because "alp" sorts before
     * "and", so unprefixed names are not always grouped after prefixed ones.
     */
    String[] MENU_ITEM_ATTRS = new String[]{"actionLayout", "actionProviderClass", "actionViewClass", "alphabeticModifiers", "android_alphabeticShortcut", "android_checkable", "android_checked", "android_enabled", "android_icon", "android_id", "android_menuCategory", "android_numericShortcut", "android_onClick", "android_orderInCategory", "android_title", "android_titleCondensed", "android_visible", "contentDescription", "iconTint", "iconTintMode", "numericModifiers", "showAsAction", "tooltipText"};
    /**
     * Shares android_enabled, android_id, android_menuCategory, android_orderInCategory and
     * android_visible with MENU_ITEM_ATTRS, and adds only android_checkableBehavior.
     */
    String[] MENU_GROUP_ATTRS = new String[]{"android_checkableBehavior", "android_enabled", "android_id", "android_menuCategory", "android_orderInCategory", "android_visible"};
    /**
     * Two offsets, horizontal before vertical by ordinal order.
     */
    String[] LIST_POPUP_WINDOW_ATTRS = new String[]{"android_dropDownHorizontalOffset", "android_dropDownVerticalOffset"};
    /**
     * Four android_layout_ entries. android_layout_gravity also appears in COORDINATOR_CHILD_ATTRS
     * and GRAVITY_ATTRS.
     */
    String[] LAYOUT_PARAMS_ATTRS = new String[]{"android_layout_gravity", "android_layout_height", "android_layout_weight", "android_layout_width"};
    /**
     * android_orientation is also the only entry of ORIENTATION_ATTRS. divider precedes
     * dividerPadding because a prefix sorts before its extensions.
     */
    String[] LINEAR_LAYOUT_ATTRS = new String[]{"android_baselineAligned", "android_baselineAlignedChildIndex", "android_gravity", "android_orientation", "android_weightSum", "divider", "dividerPadding", "measureWithLargestChild", "showDividers"};
    /**
     * One-entry array whose name also appears in larger arrays such as LINEAR_LAYOUT_ATTRS and
     * RECYCLER_VIEW_ATTRS.
     */
    String[] ORIENTATION_ATTRS = new String[]{"android_orientation"};
    /**
     * Both entries have the android_ prefix, and android_color also appears in COLOR_STATE_ATTRS.
     */
    String[] GRADIENT_COLOR_ATTRS = new String[]{"android_color", "android_offset"};
    /**
     * Twelve android_ gradient names. Ordinal sorting groups the center, end and start names by
     * their shared prefixes.
     */
    String[] GRADIENT_ATTRS = new String[]{"android_centerColor", "android_centerX", "android_centerY", "android_endColor", "android_endX", "android_endY", "android_gradientRadius", "android_startColor", "android_startX", "android_startY", "android_tileMode", "android_type"};
    /**
     * Each of five font properties appears twice, once with the android_ prefix and once bare,
     * giving ten entries.
     */
    String[] FONT_ATTRS = new String[]{"android_font", "android_fontStyle", "android_fontVariationSettings", "android_fontWeight", "android_ttcIndex", "font", "fontStyle", "fontVariationSettings", "fontWeight", "ttcIndex"};
    /**
     * All six names share the fontProvider prefix, so the suffix sets the order: Authority, Certs,
     * FetchStrategy, FetchTimeout, Package, Query.
     */
    String[] FONT_PROVIDER_ATTRS = new String[]{"fontProviderAuthority", "fontProviderCerts", "fontProviderFetchStrategy", "fontProviderFetchTimeout", "fontProviderPackage", "fontProviderQuery"};
    /**
     * Eight drawer-arrow names, none with the android_ prefix.
     */
    String[] DRAWER_ARROW_ATTRS = new String[]{"arrowHeadLength", "arrowShaftLength", "barLength", "color", "drawableSize", "gapBetweenBars", "spinBars", "thickness"};
    /**
     * android_layout_gravity comes first because "an" sorts before "la", and layout_anchor
     * precedes layout_anchorGravity because a prefix precedes its extensions.
     */
    String[] COORDINATOR_CHILD_ATTRS = new String[]{"android_layout_gravity", "layout_anchor", "layout_anchorGravity", "layout_behavior", "layout_dodgeInsetEdges", "layout_insetEdge", "layout_keyline"};
    /**
     * Two names, neither with the android_ prefix.
     */
    String[] COORDINATOR_LAYOUT_ATTRS = new String[]{"keylines", "statusBarBackground"};
    /**
     * android_ view properties come first, then barrier, chain and constraint names.
     * layout_constrainedHeight precedes layout_constraintBaseline_creator because, after the
     * shared "constrain", "e" sorts before "t".
     */
    String[] CONSTRAINT_LAYOUT_ATTRS = new String[]{"android_alpha", "android_elevation", "android_id", "android_layout_height", "android_layout_marginBottom", "android_layout_marginEnd", "android_layout_marginLeft", "android_layout_marginRight", "android_layout_marginStart", "android_layout_marginTop", "android_layout_width", "android_maxHeight", "android_maxWidth", "android_minHeight", "android_minWidth", "android_orientation", "android_rotation", "android_rotationX", "android_rotationY", "android_scaleX", "android_scaleY", "android_transformPivotX", "android_transformPivotY", "android_translationX", "android_translationY", "android_translationZ", "android_visibility", "barrierAllowsGoneWidgets", "barrierDirection", "chainUseRtl", "constraint_referenced_ids", "layout_constrainedHeight", "layout_constrainedWidth", "layout_constraintBaseline_creator", "layout_constraintBaseline_toBaselineOf", "layout_constraintBottom_creator", "layout_constraintBottom_toBottomOf", "layout_constraintBottom_toTopOf", "layout_constraintCircle", "layout_constraintCircleAngle", "layout_constraintCircleRadius", "layout_constraintDimensionRatio", "layout_constraintEnd_toEndOf", "layout_constraintEnd_toStartOf", "layout_constraintGuide_begin", "layout_constraintGuide_end", "layout_constraintGuide_percent", "layout_constraintHeight_default", "layout_constraintHeight_max", "layout_constraintHeight_min", "layout_constraintHeight_percent", "layout_constraintHorizontal_bias", "layout_constraintHorizontal_chainStyle", "layout_constraintHorizontal_weight", "layout_constraintLeft_creator", "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf", "layout_constraintRight_creator", "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf", "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf", "layout_constraintTop_creator", "layout_constraintTop_toBottomOf", "layout_constraintTop_toTopOf", "layout_constraintVertical_bias", "layout_constraintVertical_chainStyle", "layout_constraintVertical_weight", "layout_constraintWidth_default", "layout_constraintWidth_max", "layout_constraintWidth_min", "layout_constraintWidth_percent", "layout_editor_absoluteX", "layout_editor_absoluteY", "layout_goneMarginBottom", "layout_goneMarginEnd", "layout_goneMarginLeft", "layout_goneMarginRight", "layout_goneMarginStart", "layout_goneMarginTop"};
    /**
     * Two entries, neither with the android_ prefix.
     */
    String[] CONTENT_ATTRS = new String[]{"content", "emptyVisibility"};
    /**
     * Shares its constraint names with CONSTRAINT_LAYOUT_ATTRS but keeps only five android_ size
     * and orientation entries, and adds constraintSet and layout_optimizationLevel. constraintSet
     * sorts before constraint_referenced_ids because "S" has a lower code than "_".
     */
    String[] CONSTRAINT_SET_ATTRS = new String[]{"android_maxHeight", "android_maxWidth", "android_minHeight", "android_minWidth", "android_orientation", "barrierAllowsGoneWidgets", "barrierDirection", "chainUseRtl", "constraintSet", "constraint_referenced_ids", "layout_constrainedHeight", "layout_constrainedWidth", "layout_constraintBaseline_creator", "layout_constraintBaseline_toBaselineOf", "layout_constraintBottom_creator", "layout_constraintBottom_toBottomOf", "layout_constraintBottom_toTopOf", "layout_constraintCircle", "layout_constraintCircleAngle", "layout_constraintCircleRadius", "layout_constraintDimensionRatio", "layout_constraintEnd_toEndOf", "layout_constraintEnd_toStartOf", "layout_constraintGuide_begin", "layout_constraintGuide_end", "layout_constraintGuide_percent", "layout_constraintHeight_default", "layout_constraintHeight_max", "layout_constraintHeight_min", "layout_constraintHeight_percent", "layout_constraintHorizontal_bias", "layout_constraintHorizontal_chainStyle", "layout_constraintHorizontal_weight", "layout_constraintLeft_creator", "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf", "layout_constraintRight_creator", "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf", "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf", "layout_constraintTop_creator", "layout_constraintTop_toBottomOf", "layout_constraintTop_toTopOf", "layout_constraintVertical_bias", "layout_constraintVertical_chainStyle", "layout_constraintVertical_weight", "layout_constraintWidth_default", "layout_constraintWidth_max", "layout_constraintWidth_min", "layout_constraintWidth_percent", "layout_editor_absoluteX", "layout_editor_absoluteY", "layout_goneMarginBottom", "layout_goneMarginEnd", "layout_goneMarginLeft", "layout_goneMarginRight", "layout_goneMarginStart", "layout_goneMarginTop", "layout_optimizationLevel"};
    /**
     * android_button comes first, then the unprefixed tint and tint-mode pair.
     */
    String[] COMPOUND_BUTTON_ATTRS = new String[]{"android_button", "buttonTint", "buttonTintMode"};
    /**
     * alpha and android_alpha are separate entries, and plain alpha sorts first because "l"
     * precedes "n".
     */
    String[] COLOR_STATE_ATTRS = new String[]{"alpha", "android_alpha", "android_color"};
    /**
     * Two android_ minimum-size names, then the card names. contentPadding precedes its Bottom,
     * Left, Right and Top variants.
     */
    String[] CARD_VIEW_ATTRS = new String[]{"android_minHeight", "android_minWidth", "cardBackgroundColor", "cardCornerRadius", "cardElevation", "cardMaxElevation", "cardPreventCornerOverlap", "cardUseCompatPadding", "contentPadding", "contentPaddingBottom", "contentPaddingLeft", "contentPaddingRight", "contentPaddingTop"};
    /**
     * A single unprefixed entry.
     */
    String[] ALLOW_STACKING_ATTRS = new String[]{"allowStacking"};
    /**
     * android_windowAnimationStyle and android_windowIsFloating sit among the unprefixed names,
     * between alertDialogTheme and autoCompleteTextViewStyle, where ordinal order puts them.
     */
    String[] APP_THEME_ATTRS = new String[]{"actionBarDivider", "actionBarItemBackground", "actionBarPopupTheme", "actionBarSize", "actionBarSplitStyle", "actionBarStyle", "actionBarTabBarStyle", "actionBarTabStyle", "actionBarTabTextStyle", "actionBarTheme", "actionBarWidgetTheme", "actionButtonStyle", "actionDropDownStyle", "actionMenuTextAppearance", "actionMenuTextColor", "actionModeBackground", "actionModeCloseButtonStyle", "actionModeCloseDrawable", "actionModeCopyDrawable", "actionModeCutDrawable", "actionModeFindDrawable", "actionModePasteDrawable", "actionModePopupWindowStyle", "actionModeSelectAllDrawable", "actionModeShareDrawable", "actionModeSplitBackground", "actionModeStyle", "actionModeWebSearchDrawable", "actionOverflowButtonStyle", "actionOverflowMenuStyle", "activityChooserViewStyle", "alertDialogButtonGroupStyle", "alertDialogCenterButtons", "alertDialogStyle", "alertDialogTheme", "android_windowAnimationStyle", "android_windowIsFloating", "autoCompleteTextViewStyle", "borderlessButtonStyle", "buttonBarButtonStyle", "buttonBarNegativeButtonStyle", "buttonBarNeutralButtonStyle", "buttonBarPositiveButtonStyle", "buttonBarStyle", "buttonStyle", "buttonStyleSmall", "checkboxStyle", "checkedTextViewStyle", "colorAccent", "colorBackgroundFloating", "colorButtonNormal", "colorControlActivated", "colorControlHighlight", "colorControlNormal", "colorError", "colorPrimary", "colorPrimaryDark", "colorSwitchThumbNormal", "controlBackground", "dialogCornerRadius", "dialogPreferredPadding", "dialogTheme", "dividerHorizontal", "dividerVertical", "dropDownListViewStyle", "dropdownListPreferredItemHeight", "editTextBackground", "editTextColor", "editTextStyle", "homeAsUpIndicator", "imageButtonStyle", "listChoiceBackgroundIndicator", "listDividerAlertDialog", "listMenuViewStyle", "listPopupWindowStyle", "listPreferredItemHeight", "listPreferredItemHeightLarge", "listPreferredItemHeightSmall", "listPreferredItemPaddingLeft", "listPreferredItemPaddingRight", "panelBackground", "panelMenuListTheme", "panelMenuListWidth", "popupMenuStyle", "popupWindowStyle", "radioButtonStyle", "ratingBarStyle", "ratingBarStyleIndicator", "ratingBarStyleSmall", "searchViewStyle", "seekBarStyle", "selectableItemBackground", "selectableItemBackgroundBorderless", "spinnerDropDownItemStyle", "spinnerStyle", "switchStyle", "textAppearanceLargePopupMenu", "textAppearanceListItem", "textAppearanceListItemSecondary", "textAppearanceListItemSmall", "textAppearancePopupMenuHeader", "textAppearanceSearchResultSubtitle", "textAppearanceSearchResultTitle", "textAppearanceSmallPopupMenu", "textColorAlertDialogListItem", "textColorSearchUrl", "toolbarNavigationButtonStyle", "toolbarStyle", "tooltipForegroundColor", "tooltipFrameBackground", "viewInflaterClass", "windowActionBar", "windowActionBarOverlay", "windowActionModeOverlay", "windowFixedHeightMajor", "windowFixedHeightMinor", "windowFixedWidthMajor", "windowFixedWidthMinor", "windowMinWidthMajor", "windowMinWidthMinor", "windowNoTitle"};
    /**
     * Only android_textAppearance has the prefix. fontFamily and textAllCaps also appear in
     * TEXT_APPEARANCE_ATTRS.
     */
    String[] APPCOMPAT_TEXT_ATTRS = new String[]{"android_textAppearance", "autoSizeMaxTextSize", "autoSizeMinTextSize", "autoSizePresetSizes", "autoSizeStepGranularity", "autoSizeTextType", "firstBaselineToTopHeight", "fontFamily", "lastBaselineToBottomHeight", "lineHeight", "textAllCaps"};
    /**
     * Six android_drawable names in the order Bottom, End, Left, Right, Start, Top, then
     * android_textAppearance because "d" precedes "t".
     */
    String[] TEXT_HELPER_ATTRS = new String[]{"android_drawableBottom", "android_drawableEnd", "android_drawableLeft", "android_drawableRight", "android_drawableStart", "android_drawableTop", "android_textAppearance"};
    /**
     * android_thumb also appears in SWITCH_COMPAT_ATTRS, and the three tickMark names follow it.
     */
    String[] TICK_MARK_ATTRS = new String[]{"android_thumb", "tickMark", "tickMarkTint", "tickMarkTintMode"};
    /**
     * android_src precedes srcCompat because "a" sorts before "s", and tint precedes tintMode.
     */
    String[] IMAGE_VIEW_ATTRS = new String[]{"android_src", "srcCompat", "tint", "tintMode"};
    /**
     * Four android_ entries. android_drawable also appears in DRAWABLE_ATTRS and
     * DRAWABLE_ID_ATTRS.
     */
    String[] TRANSITION_ATTRS = new String[]{"android_drawable", "android_fromId", "android_reversible", "android_toId"};
    /**
     * Two android_ entries, drawable before id.
     */
    String[] DRAWABLE_ID_ATTRS = new String[]{"android_drawable", "android_id"};
    /**
     * Matches LAYER_DRAWABLE_ATTRS entry for entry, so an edit meant for both arrays must be made
     * in both.
     */
    String[] DRAWABLE_CONTAINER_ATTRS = new String[]{"android_constantSize", "android_dither", "android_enterFadeDuration", "android_exitFadeDuration", "android_variablePadding", "android_visible"};
    /**
     * android_layout comes first. showTitle precedes singleChoiceItemLayout because "h" sorts
     * before "i".
     */
    String[] ALERT_DIALOG_LAYOUT_ATTRS = new String[]{"android_layout", "buttonIconDimen", "buttonPanelSideLayout", "listItemLayout", "listLayout", "multiChoiceItemLayout", "showTitle", "singleChoiceItemLayout"};
    /**
     * Two unprefixed entries.
     */
    String[] ACTION_MENU_ATTRS = new String[]{"expandActivityOverflowButtonDrawable", "initialActivityCount"};
    /**
     * Five of these six names, all except closeItemLayout, also appear in ACTION_BAR_ATTRS.
     */
    String[] ACTION_MODE_ATTRS = new String[]{"background", "backgroundSplit", "closeItemLayout", "height", "subtitleTextStyle", "titleTextStyle"};
    /**
     * Zero-length array, so a loop over it runs no iterations.
     */
    String[] EMPTY_ATTRS = new String[]{};
    /**
     * A single entry that also appears in CARD_VIEW_ATTRS, CONSTRAINT_LAYOUT_ATTRS and
     * CONSTRAINT_SET_ATTRS.
     */
    String[] MIN_WIDTH_ATTRS = new String[]{"android_minWidth"};
    /**
     * A single entry that repeats the first name of both COORDINATOR_CHILD_ATTRS and
     * LAYOUT_PARAMS_ATTRS.
     */
    String[] GRAVITY_ATTRS = new String[]{"android_layout_gravity"};
    /**
     * No android_ entries. Shares the contentInset names, logo, popupTheme, subtitle and title
     * with TOOLBAR_ATTRS.
     */
    String[] ACTION_BAR_ATTRS = new String[]{"background", "backgroundSplit", "backgroundStacked", "contentInsetEnd", "contentInsetEndWithActions", "contentInsetLeft", "contentInsetRight", "contentInsetStart", "contentInsetStartWithNavigation", "customNavigationLayout", "displayOptions", "divider", "elevation", "height", "hideOnContentScroll", "homeAsUpIndicator", "homeLayout", "icon", "indeterminateProgressStyle", "itemPadding", "logo", "navigationMode", "popupTheme", "progressBarPadding", "progressBarStyle", "subtitle", "subtitleTextStyle", "title", "titleTextStyle"};
}
