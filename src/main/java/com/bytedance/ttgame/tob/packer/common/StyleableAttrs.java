/*
 * Holds String arrays of view, layout, drawable, font and theme attribute names, one array per
 * group, as constants of an interface with no methods. Entries prefixed android_ name framework
 * attributes in the underscore form that generated styleable field names use; the rest are bare
 * attribute names. The lists are written in ascending character-code order, capitals before
 * lowercase, so Arrays.binarySearch with natural String order works on them. Interface fields are
 * implicitly public static final: readers share one array per field, and final fixes only the
 * reference, so a write to an element is seen by every reader.
 */
package com.bytedance.ttgame.tob.packer.common;

public interface StyleableAttrs {
    /**
     * Three entries; position follows list order, so android_inflatedId is index 1 and
     * android_layout index 2.
     */
    String[] viewStubAttrs = new String[]{"android_id", "android_inflatedId", "android_layout"};
    /**
     * android_background sorts first because the a of android precedes the b of backgroundTint.
     */
    String[] backgroundTintAttrs = new String[]{"android_background", "backgroundTint", "backgroundTintMode"};
    /**
     * paddingEnd precedes paddingStart as E sorts before S; bare theme is kept apart from
     * android_theme.
     */
    String[] focusableThemeAttrs = new String[]{"android_focusable", "android_theme", "paddingEnd", "paddingStart", "theme"};
    /**
     * 29 entries; titleMarginTop precedes titleMargins because uppercase T sorts before lowercase
     * s.
     */
    String[] toolbarAttrs = new String[]{"android_gravity", "android_minHeight", "buttonGravity", "collapseContentDescription", "collapseIcon", "contentInsetEnd", "contentInsetEndWithActions", "contentInsetLeft", "contentInsetRight", "contentInsetStart", "contentInsetStartWithNavigation", "logo", "logoDescription", "maxButtonHeight", "navigationContentDescription", "navigationIcon", "popupTheme", "subtitle", "subtitleTextAppearance", "subtitleTextColor", "title", "titleMargin", "titleMarginBottom", "titleMarginEnd", "titleMarginStart", "titleMarginTop", "titleMargins", "titleTextAppearance", "titleTextColor"};
    /**
     * android_fontFamily (index 0) and bare fontFamily (index 11) are distinct entries in this
     * 13-entry list.
     */
    String[] textViewAttrs = new String[]{"android_fontFamily", "android_shadowColor", "android_shadowDx", "android_shadowDy", "android_shadowRadius", "android_textColor", "android_textColorHint", "android_textColorLink", "android_textSize", "android_textStyle", "android_typeface", "fontFamily", "textAllCaps"};
    /**
     * 14 entries; thumbTextPadding precedes thumbTint because e sorts before i.
     */
    String[] switchCompatAttrs = new String[]{"android_textOff", "android_textOn", "android_thumb", "showText", "splitTrack", "switchMinWidth", "switchPadding", "switchTextAppearance", "thumbTextPadding", "thumbTint", "thumbTintMode", "track", "trackTint", "trackTintMode"};
    /**
     * One entry, so index 0 is the only valid position.
     */
    String[] drawableAttrs = new String[]{"android_drawable"};
    /**
     * Same six entries in the same order as visibilityDrawableAttrs, yet a separate array object.
     */
    String[] transitionDrawableAttrs = new String[]{"android_constantSize", "android_dither", "android_enterFadeDuration", "android_exitFadeDuration", "android_variablePadding", "android_visible"};
    /**
     * popupTheme also appears in toolbarAttrs and actionBarAttrs, so a name alone does not
     * identify its array.
     */
    String[] spinnerAttrs = new String[]{"android_dropDownWidth", "android_entries", "android_popupBackground", "android_prompt", "popupTheme"};
    /**
     * searchHintIcon precedes searchIcon because H sorts before I; layout here is bare, not
     * android_layout.
     */
    String[] searchViewAttrs = new String[]{"android_focusable", "android_imeOptions", "android_inputType", "android_maxWidth", "closeIcon", "commitIcon", "defaultQueryHint", "goIcon", "iconifiedByDefault", "layout", "queryBackground", "queryHint", "searchHintIcon", "searchIcon", "submitBackground", "suggestionRowLayout", "voiceIcon"};
    /**
     * android_orientation is index 1 here but index 0 in orientationAttrs; positions differ per
     * array.
     */
    String[] recyclerViewAttrs = new String[]{"android_descendantFocusability", "android_orientation", "fastScrollEnabled", "fastScrollHorizontalThumbDrawable", "fastScrollHorizontalTrackDrawable", "fastScrollVerticalThumbDrawable", "fastScrollVerticalTrackDrawable", "layoutManager", "reverseLayout", "spanCount", "stackFromEnd"};
    String[] buttonPanelPaddingAttrs = new String[]{"paddingBottomNoButtons", "paddingTopNoTitle"};
    /**
     * Underscores inside this name are part of it, not an android_ prefix.
     */
    String[] stateAboveAnchorAttrs = new String[]{"state_above_anchor"};
    /**
     * overlapAnchor sorts after the two android_ names since o follows a.
     */
    String[] popupWindowAttrs = new String[]{"android_popupAnimationStyle", "android_popupBackground", "overlapAnchor"};
    /**
     * Nine entries; the seven android_ names precede preserveIconSpacing and subMenuArrow.
     */
    String[] menuViewAttrs = new String[]{"android_headerBackground", "android_horizontalDivider", "android_itemBackground", "android_itemIconDisabledAlpha", "android_itemTextAppearance", "android_verticalDivider", "android_windowAnimationStyle", "preserveIconSpacing", "subMenuArrow"};
    /**
     * alphabeticModifiers precedes android_alphabeticShortcut because l sorts before n, so
     * android_ names do not lead here.
     */
    String[] menuItemAttrs = new String[]{"actionLayout", "actionProviderClass", "actionViewClass", "alphabeticModifiers", "android_alphabeticShortcut", "android_checkable", "android_checked", "android_enabled", "android_icon", "android_id", "android_menuCategory", "android_numericShortcut", "android_onClick", "android_orderInCategory", "android_title", "android_titleCondensed", "android_visible", "contentDescription", "iconTint", "iconTintMode", "numericModifiers", "showAsAction", "tooltipText"};
    /**
     * android_id is index 2 here but index 9 in menuItemAttrs.
     */
    String[] menuGroupAttrs = new String[]{"android_checkableBehavior", "android_enabled", "android_id", "android_menuCategory", "android_orderInCategory", "android_visible"};
    /**
     * Horizontal precedes Vertical as H sorts before V.
     */
    String[] dropDownOffsetAttrs = new String[]{"android_dropDownHorizontalOffset", "android_dropDownVerticalOffset"};
    /**
     * layout_weight precedes layout_width since e sorts before i.
     */
    String[] frameLayoutParamsAttrs = new String[]{"android_layout_gravity", "android_layout_height", "android_layout_weight", "android_layout_width"};
    /**
     * divider and dividerPadding follow the five android_ names; showDividers ends the list.
     */
    String[] linearLayoutAttrs = new String[]{"android_baselineAligned", "android_baselineAlignedChildIndex", "android_gravity", "android_orientation", "android_weightSum", "divider", "dividerPadding", "measureWithLargestChild", "showDividers"};
    /**
     * Also present in linearLayoutAttrs, there at index 3.
     */
    String[] orientationAttrs = new String[]{"android_orientation"};
    /**
     * android_color precedes android_offset, c before o.
     */
    String[] colorStopAttrs = new String[]{"android_color", "android_offset"};
    /**
     * In each group the Color name precedes the X and Y names, e.g. centerColor, centerX, centerY,
     * since uppercase C sorts before X.
     */
    String[] gradientAttrs = new String[]{"android_centerColor", "android_centerX", "android_centerY", "android_endColor", "android_endX", "android_endY", "android_gradientRadius", "android_startColor", "android_startX", "android_startY", "android_tileMode", "android_type"};
    /**
     * Ten entries: five android_ names, then their five bare twins in the same relative order.
     */
    String[] fontFamilyAttrs = new String[]{"android_font", "android_fontStyle", "android_fontVariationSettings", "android_fontWeight", "android_ttcIndex", "font", "fontStyle", "fontVariationSettings", "fontWeight", "ttcIndex"};
    /**
     * All six share the fontProvider start and sort by the word after it.
     */
    String[] fontProviderAttrs = new String[]{"fontProviderAuthority", "fontProviderCerts", "fontProviderFetchStrategy", "fontProviderFetchTimeout", "fontProviderPackage", "fontProviderQuery"};
    /**
     * Eight bare names with no android_ entry.
     */
    String[] drawerArrowAttrs = new String[]{"arrowHeadLength", "arrowShaftLength", "barLength", "color", "drawableSize", "gapBetweenBars", "spinBars", "thickness"};
    /**
     * android_layout_gravity at index 0 is also the sole entry of layoutGravityAttrs.
     */
    String[] coordinatorChildAttrs = new String[]{"android_layout_gravity", "layout_anchor", "layout_anchorGravity", "layout_behavior", "layout_dodgeInsetEdges", "layout_insetEdge", "layout_keyline"};
    String[] coordinatorLayoutAttrs = new String[]{"keylines", "statusBarBackground"};
    /**
     * constraint_referenced_ids precedes the layout_ names as c sorts before l;
     * layout_constrainedHeight precedes layout_constraintBaseline_creator because e sorts before
     * t.
     */
    String[] constraintLayoutAttrs = new String[]{"android_alpha", "android_elevation", "android_id", "android_layout_height", "android_layout_marginBottom", "android_layout_marginEnd", "android_layout_marginLeft", "android_layout_marginRight", "android_layout_marginStart", "android_layout_marginTop", "android_layout_width", "android_maxHeight", "android_maxWidth", "android_minHeight", "android_minWidth", "android_orientation", "android_rotation", "android_rotationX", "android_rotationY", "android_scaleX", "android_scaleY", "android_transformPivotX", "android_transformPivotY", "android_translationX", "android_translationY", "android_translationZ", "android_visibility", "barrierAllowsGoneWidgets", "barrierDirection", "chainUseRtl", "constraint_referenced_ids", "layout_constrainedHeight", "layout_constrainedWidth", "layout_constraintBaseline_creator", "layout_constraintBaseline_toBaselineOf", "layout_constraintBottom_creator", "layout_constraintBottom_toBottomOf", "layout_constraintBottom_toTopOf", "layout_constraintCircle", "layout_constraintCircleAngle", "layout_constraintCircleRadius", "layout_constraintDimensionRatio", "layout_constraintEnd_toEndOf", "layout_constraintEnd_toStartOf", "layout_constraintGuide_begin", "layout_constraintGuide_end", "layout_constraintGuide_percent", "layout_constraintHeight_default", "layout_constraintHeight_max", "layout_constraintHeight_min", "layout_constraintHeight_percent", "layout_constraintHorizontal_bias", "layout_constraintHorizontal_chainStyle", "layout_constraintHorizontal_weight", "layout_constraintLeft_creator", "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf", "layout_constraintRight_creator", "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf", "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf", "layout_constraintTop_creator", "layout_constraintTop_toBottomOf", "layout_constraintTop_toTopOf", "layout_constraintVertical_bias", "layout_constraintVertical_chainStyle", "layout_constraintVertical_weight", "layout_constraintWidth_default", "layout_constraintWidth_max", "layout_constraintWidth_min", "layout_constraintWidth_percent", "layout_editor_absoluteX", "layout_editor_absoluteY", "layout_goneMarginBottom", "layout_goneMarginEnd", "layout_goneMarginLeft", "layout_goneMarginRight", "layout_goneMarginStart", "layout_goneMarginTop"};
    /**
     * content sorts before emptyVisibility.
     */
    String[] emptyViewAttrs = new String[]{"content", "emptyVisibility"};
    /**
     * Keeps five android_ names and adds constraintSet, which precedes constraint_referenced_ids
     * because S sorts before an underscore; layout_optimizationLevel ends it.
     */
    String[] constraintLayoutStateAttrs = new String[]{"android_maxHeight", "android_maxWidth", "android_minHeight", "android_minWidth", "android_orientation", "barrierAllowsGoneWidgets", "barrierDirection", "chainUseRtl", "constraintSet", "constraint_referenced_ids", "layout_constrainedHeight", "layout_constrainedWidth", "layout_constraintBaseline_creator", "layout_constraintBaseline_toBaselineOf", "layout_constraintBottom_creator", "layout_constraintBottom_toBottomOf", "layout_constraintBottom_toTopOf", "layout_constraintCircle", "layout_constraintCircleAngle", "layout_constraintCircleRadius", "layout_constraintDimensionRatio", "layout_constraintEnd_toEndOf", "layout_constraintEnd_toStartOf", "layout_constraintGuide_begin", "layout_constraintGuide_end", "layout_constraintGuide_percent", "layout_constraintHeight_default", "layout_constraintHeight_max", "layout_constraintHeight_min", "layout_constraintHeight_percent", "layout_constraintHorizontal_bias", "layout_constraintHorizontal_chainStyle", "layout_constraintHorizontal_weight", "layout_constraintLeft_creator", "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf", "layout_constraintRight_creator", "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf", "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf", "layout_constraintTop_creator", "layout_constraintTop_toBottomOf", "layout_constraintTop_toTopOf", "layout_constraintVertical_bias", "layout_constraintVertical_chainStyle", "layout_constraintVertical_weight", "layout_constraintWidth_default", "layout_constraintWidth_max", "layout_constraintWidth_min", "layout_constraintWidth_percent", "layout_editor_absoluteX", "layout_editor_absoluteY", "layout_goneMarginBottom", "layout_goneMarginEnd", "layout_goneMarginLeft", "layout_goneMarginRight", "layout_goneMarginStart", "layout_goneMarginTop", "layout_optimizationLevel"};
    /**
     * android_button leads, then the bare tint pair.
     */
    String[] compoundButtonAttrs = new String[]{"android_button", "buttonTint", "buttonTintMode"};
    /**
     * alpha precedes android_alpha because l sorts before n; both spellings are separate entries.
     */
    String[] alphaColorAttrs = new String[]{"alpha", "android_alpha", "android_color"};
    /**
     * 13 entries; contentPadding precedes its Bottom, Left, Right and Top variants as their
     * shorter shared start.
     */
    String[] cardViewAttrs = new String[]{"android_minHeight", "android_minWidth", "cardBackgroundColor", "cardCornerRadius", "cardElevation", "cardMaxElevation", "cardPreventCornerOverlap", "cardUseCompatPadding", "contentPadding", "contentPaddingBottom", "contentPaddingLeft", "contentPaddingRight", "contentPaddingTop"};
    String[] stackingAttrs = new String[]{"allowStacking"};
    /**
     * Character-code order puts dropDownListViewStyle before dropdownListPreferredItemHeight, D
     * before d, and places the two android_ names mid-list between alertDialogTheme and
     * autoCompleteTextViewStyle.
     */
    String[] appCompatThemeAttrs = new String[]{"actionBarDivider", "actionBarItemBackground", "actionBarPopupTheme", "actionBarSize", "actionBarSplitStyle", "actionBarStyle", "actionBarTabBarStyle", "actionBarTabStyle", "actionBarTabTextStyle", "actionBarTheme", "actionBarWidgetTheme", "actionButtonStyle", "actionDropDownStyle", "actionMenuTextAppearance", "actionMenuTextColor", "actionModeBackground", "actionModeCloseButtonStyle", "actionModeCloseDrawable", "actionModeCopyDrawable", "actionModeCutDrawable", "actionModeFindDrawable", "actionModePasteDrawable", "actionModePopupWindowStyle", "actionModeSelectAllDrawable", "actionModeShareDrawable", "actionModeSplitBackground", "actionModeStyle", "actionModeWebSearchDrawable", "actionOverflowButtonStyle", "actionOverflowMenuStyle", "activityChooserViewStyle", "alertDialogButtonGroupStyle", "alertDialogCenterButtons", "alertDialogStyle", "alertDialogTheme", "android_windowAnimationStyle", "android_windowIsFloating", "autoCompleteTextViewStyle", "borderlessButtonStyle", "buttonBarButtonStyle", "buttonBarNegativeButtonStyle", "buttonBarNeutralButtonStyle", "buttonBarPositiveButtonStyle", "buttonBarStyle", "buttonStyle", "buttonStyleSmall", "checkboxStyle", "checkedTextViewStyle", "colorAccent", "colorBackgroundFloating", "colorButtonNormal", "colorControlActivated", "colorControlHighlight", "colorControlNormal", "colorError", "colorPrimary", "colorPrimaryDark", "colorSwitchThumbNormal", "controlBackground", "dialogCornerRadius", "dialogPreferredPadding", "dialogTheme", "dividerHorizontal", "dividerVertical", "dropDownListViewStyle", "dropdownListPreferredItemHeight", "editTextBackground", "editTextColor", "editTextStyle", "homeAsUpIndicator", "imageButtonStyle", "listChoiceBackgroundIndicator", "listDividerAlertDialog", "listMenuViewStyle", "listPopupWindowStyle", "listPreferredItemHeight", "listPreferredItemHeightLarge", "listPreferredItemHeightSmall", "listPreferredItemPaddingLeft", "listPreferredItemPaddingRight", "panelBackground", "panelMenuListTheme", "panelMenuListWidth", "popupMenuStyle", "popupWindowStyle", "radioButtonStyle", "ratingBarStyle", "ratingBarStyleIndicator", "ratingBarStyleSmall", "searchViewStyle", "seekBarStyle", "selectableItemBackground", "selectableItemBackgroundBorderless", "spinnerDropDownItemStyle", "spinnerStyle", "switchStyle", "textAppearanceLargePopupMenu", "textAppearanceListItem", "textAppearanceListItemSecondary", "textAppearanceListItemSmall", "textAppearancePopupMenuHeader", "textAppearanceSearchResultSubtitle", "textAppearanceSearchResultTitle", "textAppearanceSmallPopupMenu", "textColorAlertDialogListItem", "textColorSearchUrl", "toolbarNavigationButtonStyle", "toolbarStyle", "tooltipForegroundColor", "tooltipFrameBackground", "viewInflaterClass", "windowActionBar", "windowActionBarOverlay", "windowActionModeOverlay", "windowFixedHeightMajor", "windowFixedHeightMinor", "windowFixedWidthMajor", "windowFixedWidthMinor", "windowMinWidthMajor", "windowMinWidthMinor", "windowNoTitle"};
    /**
     * autoSize names sort by the following word: Max, Min, PresetSizes, StepGranularity, TextType.
     */
    String[] appCompatTextAttrs = new String[]{"android_textAppearance", "autoSizeMaxTextSize", "autoSizeMinTextSize", "autoSizePresetSizes", "autoSizeStepGranularity", "autoSizeTextType", "firstBaselineToTopHeight", "fontFamily", "lastBaselineToBottomHeight", "lineHeight", "textAllCaps"};
    /**
     * Six drawable positions in order Bottom to Top, then android_textAppearance.
     */
    String[] textAppearanceDrawableAttrs = new String[]{"android_drawableBottom", "android_drawableEnd", "android_drawableLeft", "android_drawableRight", "android_drawableStart", "android_drawableTop", "android_textAppearance"};
    /**
     * android_thumb also appears in switchCompatAttrs.
     */
    String[] tickMarkAttrs = new String[]{"android_thumb", "tickMark", "tickMarkTint", "tickMarkTintMode"};
    /**
     * srcCompat follows android_src because a sorts before s.
     */
    String[] imageViewAttrs = new String[]{"android_src", "srcCompat", "tint", "tintMode"};
    /**
     * android_fromId, android_reversible and android_toId sort by f, r, t.
     */
    String[] transitionAttrs = new String[]{"android_drawable", "android_fromId", "android_reversible", "android_toId"};
    /**
     * android_drawable at index 0, android_id at index 1.
     */
    String[] viewIdDrawableAttrs = new String[]{"android_drawable", "android_id"};
    /**
     * Same contents as transitionDrawableAttrs; an edit to one does not reach the other.
     */
    String[] visibilityDrawableAttrs = new String[]{"android_constantSize", "android_dither", "android_enterFadeDuration", "android_exitFadeDuration", "android_variablePadding", "android_visible"};
    /**
     * android_layout leads as the only android_ name.
     */
    String[] alertDialogAttrs = new String[]{"android_layout", "buttonIconDimen", "buttonPanelSideLayout", "listItemLayout", "listLayout", "multiChoiceItemLayout", "showTitle", "singleChoiceItemLayout"};
    String[] actionMenuViewAttrs = new String[]{"expandActivityOverflowButtonDrawable", "initialActivityCount"};
    /**
     * background, backgroundSplit, height, subtitleTextStyle and titleTextStyle also appear in
     * actionBarAttrs; closeItemLayout does not.
     */
    String[] toolbarStyleAttrs = new String[]{"background", "backgroundSplit", "closeItemLayout", "height", "subtitleTextStyle", "titleTextStyle"};
    /**
     * Zero-length, not null: length is 0 and a loop over it runs no times.
     */
    String[] emptyAttrs = new String[]{};
    String[] minWidthAttrs = new String[]{"android_minWidth"};
    /**
     * Same name as index 0 of coordinatorChildAttrs.
     */
    String[] layoutGravityAttrs = new String[]{"android_layout_gravity"};
    /**
     * 29 entries with no android_ names; its six contentInset names match those in toolbarAttrs.
     */
    String[] actionBarAttrs = new String[]{"background", "backgroundSplit", "backgroundStacked", "contentInsetEnd", "contentInsetEndWithActions", "contentInsetLeft", "contentInsetRight", "contentInsetStart", "contentInsetStartWithNavigation", "customNavigationLayout", "displayOptions", "divider", "elevation", "height", "hideOnContentScroll", "homeAsUpIndicator", "homeLayout", "icon", "indeterminateProgressStyle", "itemPadding", "logo", "navigationMode", "popupTheme", "progressBarPadding", "progressBarStyle", "subtitle", "subtitleTextStyle", "title", "titleTextStyle"};
}
