/*
 * Holds constant tables of attribute-name strings on an interface, one String array per named
 * group, with no methods and no code here that reads them. Each initializer builds its own array
 * object when the interface is initialized, so groups with identical contents are still separate
 * arrays. A name can only be reached by its index, so its position within its array is its only
 * key. Inside every array the names run in ascending String order, where uppercase letters sort
 * before underscore and underscore before lowercase. Names with an android_ prefix are separate
 * entries from bare names, and some arrays hold both forms.
 */
package jaldalix.optional.applog;

/* Styleable attribute names, one array per styleable. */
public interface StyleableAttrs {
    /**
     * Twenty-nine names at indices 0 to 28. Counting from "background" at 0 puts "title" at 27 and
     * "titleTextStyle" at 28. Several of these names, such as the contentInset group, logo,
     * popupTheme, subtitle and title, appear again in Toolbar as separate strings in a separate
     * array.
     */
    public static final String[] ActionBar = {"background", "backgroundSplit", "backgroundStacked", "contentInsetEnd", "contentInsetEndWithActions", "contentInsetLeft", "contentInsetRight", "contentInsetStart", "contentInsetStartWithNavigation", "customNavigationLayout", "displayOptions", "divider", "elevation", "height", "hideOnContentScroll", "homeAsUpIndicator", "homeLayout", "icon", "indeterminateProgressStyle", "itemPadding", "logo", "navigationMode", "popupTheme", "progressBarPadding", "progressBarStyle", "subtitle", "subtitleTextStyle", "title", "titleTextStyle"};
    /**
     * One element, so 0 is the only valid index. "android_layout_gravity" is also the first entry
     * of CoordinatorLayout_Layout and of LinearLayoutCompat_Layout.
     */
    public static final String[] ActionBarLayout = {"android_layout_gravity"};
    public static final String[] ActionMenuItemView = {"android_minWidth"};
    /**
     * Built with new String[0] instead of an initializer list, which gives a non-null array of
     * length zero. A loop over it runs no iterations, and any index, even 0, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] ActionMenuView = new String[0];
    /**
     * Six names. Tracing from "background" at 0 puts "height" at 3 and "subtitleTextStyle" at 4.
     * Inserting one name before "height" would move "subtitleTextStyle" to 5 and "titleTextStyle"
     * from 5 to 6.
     */
    public static final String[] ActionMode = {"background", "backgroundSplit", "closeItemLayout", "height", "subtitleTextStyle", "titleTextStyle"};
    public static final String[] ActivityChooserView = {"expandActivityOverflowButtonDrawable", "initialActivityCount"};
    public static final String[] AlertDialog = {"android_layout", "buttonIconDimen", "buttonPanelSideLayout", "listItemLayout", "listLayout", "multiChoiceItemLayout", "showTitle", "singleChoiceItemLayout"};
    /**
     * Same six names in the same order as StateListDrawable below. Each initializer creates its
     * own array, so the two fields never refer to one object, and a change made through one is not
     * seen through the other.
     */
    public static final String[] AnimatedStateListDrawableCompat = {"android_constantSize", "android_dither", "android_enterFadeDuration", "android_exitFadeDuration", "android_variablePadding", "android_visible"};
    public static final String[] AnimatedStateListDrawableItem = {"android_drawable", "android_id"};
    public static final String[] AnimatedStateListDrawableTransition = {"android_drawable", "android_fromId", "android_reversible", "android_toId"};
    public static final String[] AppCompatImageView = {"android_src", "srcCompat", "tint", "tintMode"};
    public static final String[] AppCompatSeekBar = {"android_thumb", "tickMark", "tickMarkTint", "tickMarkTintMode"};
    /**
     * The six drawable entries come before "android_textAppearance" because, after the shared
     * android_ prefix, "drawable" compares lower than "textAppearance". The order is plain String
     * character order, not a grouping by meaning.
     */
    public static final String[] AppCompatTextHelper = {"android_drawableBottom", "android_drawableEnd", "android_drawableLeft", "android_drawableRight", "android_drawableStart", "android_drawableTop", "android_textAppearance"};
    public static final String[] AppCompatTextView = {"android_textAppearance", "autoSizeMaxTextSize", "autoSizeMinTextSize", "autoSizePresetSizes", "autoSizeStepGranularity", "autoSizeTextType", "firstBaselineToTopHeight", "fontFamily", "lastBaselineToBottomHeight", "lineHeight", "textAllCaps"};
    /**
     * Largest array here. Prefixed entries sit among the bare names:
     * "android_windowAnimationStyle" and "android_windowIsFloating" follow "alertDialogTheme" and
     * precede "autoCompleteTextViewStyle", because the second letters 'l' < 'n' < 'u' order "al",
     * "an" and "au".
     */
    public static final String[] AppCompatTheme = {"actionBarDivider", "actionBarItemBackground", "actionBarPopupTheme", "actionBarSize", "actionBarSplitStyle", "actionBarStyle", "actionBarTabBarStyle", "actionBarTabStyle", "actionBarTabTextStyle", "actionBarTheme", "actionBarWidgetTheme", "actionButtonStyle", "actionDropDownStyle", "actionMenuTextAppearance", "actionMenuTextColor", "actionModeBackground", "actionModeCloseButtonStyle", "actionModeCloseDrawable", "actionModeCopyDrawable", "actionModeCutDrawable", "actionModeFindDrawable", "actionModePasteDrawable", "actionModePopupWindowStyle", "actionModeSelectAllDrawable", "actionModeShareDrawable", "actionModeSplitBackground", "actionModeStyle", "actionModeWebSearchDrawable", "actionOverflowButtonStyle", "actionOverflowMenuStyle", "activityChooserViewStyle", "alertDialogButtonGroupStyle", "alertDialogCenterButtons", "alertDialogStyle", "alertDialogTheme", "android_windowAnimationStyle", "android_windowIsFloating", "autoCompleteTextViewStyle", "borderlessButtonStyle", "buttonBarButtonStyle", "buttonBarNegativeButtonStyle", "buttonBarNeutralButtonStyle", "buttonBarPositiveButtonStyle", "buttonBarStyle", "buttonStyle", "buttonStyleSmall", "checkboxStyle", "checkedTextViewStyle", "colorAccent", "colorBackgroundFloating", "colorButtonNormal", "colorControlActivated", "colorControlHighlight", "colorControlNormal", "colorError", "colorPrimary", "colorPrimaryDark", "colorSwitchThumbNormal", "controlBackground", "dialogCornerRadius", "dialogPreferredPadding", "dialogTheme", "dividerHorizontal", "dividerVertical", "dropDownListViewStyle", "dropdownListPreferredItemHeight", "editTextBackground", "editTextColor", "editTextStyle", "homeAsUpIndicator", "imageButtonStyle", "listChoiceBackgroundIndicator", "listDividerAlertDialog", "listMenuViewStyle", "listPopupWindowStyle", "listPreferredItemHeight", "listPreferredItemHeightLarge", "listPreferredItemHeightSmall", "listPreferredItemPaddingLeft", "listPreferredItemPaddingRight", "panelBackground", "panelMenuListTheme", "panelMenuListWidth", "popupMenuStyle", "popupWindowStyle", "radioButtonStyle", "ratingBarStyle", "ratingBarStyleIndicator", "ratingBarStyleSmall", "searchViewStyle", "seekBarStyle", "selectableItemBackground", "selectableItemBackgroundBorderless", "spinnerDropDownItemStyle", "spinnerStyle", "switchStyle", "textAppearanceLargePopupMenu", "textAppearanceListItem", "textAppearanceListItemSecondary", "textAppearanceListItemSmall", "textAppearancePopupMenuHeader", "textAppearanceSearchResultSubtitle", "textAppearanceSearchResultTitle", "textAppearanceSmallPopupMenu", "textColorAlertDialogListItem", "textColorSearchUrl", "toolbarNavigationButtonStyle", "toolbarStyle", "tooltipForegroundColor", "tooltipFrameBackground", "viewInflaterClass", "windowActionBar", "windowActionBarOverlay", "windowActionModeOverlay", "windowFixedHeightMajor", "windowFixedHeightMinor", "windowFixedWidthMajor", "windowFixedWidthMinor", "windowMinWidthMajor", "windowMinWidthMinor", "windowNoTitle"};
    public static final String[] ButtonBarLayout = {"allowStacking"};
    public static final String[] CardView = {"android_minHeight", "android_minWidth", "cardBackgroundColor", "cardCornerRadius", "cardElevation", "cardMaxElevation", "cardPreventCornerOverlap", "cardUseCompatPadding", "contentPadding", "contentPaddingBottom", "contentPaddingLeft", "contentPaddingRight", "contentPaddingTop"};
    /**
     * Holds "alpha" and "android_alpha" as two distinct strings. The bare name comes first at
     * index 0 because "al" sorts before "an".
     */
    public static final String[] ColorStateListItem = {"alpha", "android_alpha", "android_color"};
    public static final String[] CompoundButton = {"android_button", "buttonTint", "buttonTintMode"};
    /**
     * Only this array has "constraintSet" and "layout_optimizationLevel". "constraintSet" sorts
     * before "constraint_referenced_ids" because uppercase 'S' has a lower code than '_'.
     * "barrierDirection" sits at index 6 here, after the five android_ entries at 0 to 4 and
     * "barrierAllowsGoneWidgets" at 5.
     */
    public static final String[] ConstraintLayout_Layout = {"android_maxHeight", "android_maxWidth", "android_minHeight", "android_minWidth", "android_orientation", "barrierAllowsGoneWidgets", "barrierDirection", "chainUseRtl", "constraintSet", "constraint_referenced_ids", "layout_constrainedHeight", "layout_constrainedWidth", "layout_constraintBaseline_creator", "layout_constraintBaseline_toBaselineOf", "layout_constraintBottom_creator", "layout_constraintBottom_toBottomOf", "layout_constraintBottom_toTopOf", "layout_constraintCircle", "layout_constraintCircleAngle", "layout_constraintCircleRadius", "layout_constraintDimensionRatio", "layout_constraintEnd_toEndOf", "layout_constraintEnd_toStartOf", "layout_constraintGuide_begin", "layout_constraintGuide_end", "layout_constraintGuide_percent", "layout_constraintHeight_default", "layout_constraintHeight_max", "layout_constraintHeight_min", "layout_constraintHeight_percent", "layout_constraintHorizontal_bias", "layout_constraintHorizontal_chainStyle", "layout_constraintHorizontal_weight", "layout_constraintLeft_creator", "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf", "layout_constraintRight_creator", "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf", "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf", "layout_constraintTop_creator", "layout_constraintTop_toBottomOf", "layout_constraintTop_toTopOf", "layout_constraintVertical_bias", "layout_constraintVertical_chainStyle", "layout_constraintVertical_weight", "layout_constraintWidth_default", "layout_constraintWidth_max", "layout_constraintWidth_min", "layout_constraintWidth_percent", "layout_editor_absoluteX", "layout_editor_absoluteY", "layout_goneMarginBottom", "layout_goneMarginEnd", "layout_goneMarginLeft", "layout_goneMarginRight", "layout_goneMarginStart", "layout_goneMarginTop", "layout_optimizationLevel"};
    /**
     * Declared between ConstraintLayout_Layout and ConstraintSet. The fields themselves are not in
     * name order, even though the names inside each array are.
     */
    public static final String[] ContentPlaceholder = {"content", "emptyVisibility"};
    /**
     * Shares most names with ConstraintLayout_Layout but has 27 android_ entries at indices 0 to
     * 26, against 5 there. That pushes "barrierDirection" to index 28 instead of 6, so the same
     * name has a different position in each array.
     */
    public static final String[] ConstraintSet = {"android_alpha", "android_elevation", "android_id", "android_layout_height", "android_layout_marginBottom", "android_layout_marginEnd", "android_layout_marginLeft", "android_layout_marginRight", "android_layout_marginStart", "android_layout_marginTop", "android_layout_width", "android_maxHeight", "android_maxWidth", "android_minHeight", "android_minWidth", "android_orientation", "android_rotation", "android_rotationX", "android_rotationY", "android_scaleX", "android_scaleY", "android_transformPivotX", "android_transformPivotY", "android_translationX", "android_translationY", "android_translationZ", "android_visibility", "barrierAllowsGoneWidgets", "barrierDirection", "chainUseRtl", "constraint_referenced_ids", "layout_constrainedHeight", "layout_constrainedWidth", "layout_constraintBaseline_creator", "layout_constraintBaseline_toBaselineOf", "layout_constraintBottom_creator", "layout_constraintBottom_toBottomOf", "layout_constraintBottom_toTopOf", "layout_constraintCircle", "layout_constraintCircleAngle", "layout_constraintCircleRadius", "layout_constraintDimensionRatio", "layout_constraintEnd_toEndOf", "layout_constraintEnd_toStartOf", "layout_constraintGuide_begin", "layout_constraintGuide_end", "layout_constraintGuide_percent", "layout_constraintHeight_default", "layout_constraintHeight_max", "layout_constraintHeight_min", "layout_constraintHeight_percent", "layout_constraintHorizontal_bias", "layout_constraintHorizontal_chainStyle", "layout_constraintHorizontal_weight", "layout_constraintLeft_creator", "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf", "layout_constraintRight_creator", "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf", "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf", "layout_constraintTop_creator", "layout_constraintTop_toBottomOf", "layout_constraintTop_toTopOf", "layout_constraintVertical_bias", "layout_constraintVertical_chainStyle", "layout_constraintVertical_weight", "layout_constraintWidth_default", "layout_constraintWidth_max", "layout_constraintWidth_min", "layout_constraintWidth_percent", "layout_editor_absoluteX", "layout_editor_absoluteY", "layout_goneMarginBottom", "layout_goneMarginEnd", "layout_goneMarginLeft", "layout_goneMarginRight", "layout_goneMarginStart", "layout_goneMarginTop"};
    public static final String[] CoordinatorLayout = {"keylines", "statusBarBackground"};
    public static final String[] CoordinatorLayout_Layout = {"android_layout_gravity", "layout_anchor", "layout_anchorGravity", "layout_behavior", "layout_dodgeInsetEdges", "layout_insetEdge", "layout_keyline"};
    public static final String[] DrawerArrowToggle = {"arrowHeadLength", "arrowShaftLength", "barLength", "color", "drawableSize", "gapBetweenBars", "spinBars", "thickness"};
    /**
     * Each attribute appears twice, bare and with android_, for example "font" and "android_font".
     * The five prefixed names take indices 0 to 4 and the five bare ones take 5 to 9, because
     * every name starting "android_" sorts below "font".
     */
    public static final String[] FontFamilyFont = {"android_font", "android_fontStyle", "android_fontVariationSettings", "android_fontWeight", "android_ttcIndex", "font", "fontStyle", "fontVariationSettings", "fontWeight", "ttcIndex"};
    public static final String[] FontFamily = {"fontProviderAuthority", "fontProviderCerts", "fontProviderFetchStrategy", "fontProviderFetchTimeout", "fontProviderPackage", "fontProviderQuery"};
    /**
     * Twelve names. "android_tileMode" precedes "android_type" because 'i' sorts before 'y', so
     * the type entry is last at index 11.
     */
    public static final String[] GradientColor = {"android_centerColor", "android_centerX", "android_centerY", "android_endColor", "android_endX", "android_endY", "android_gradientRadius", "android_startColor", "android_startX", "android_startY", "android_tileMode", "android_type"};
    public static final String[] GradientColorItem = {"android_color", "android_offset"};
    public static final String[] OrientationLayout = {"android_orientation"};
    public static final String[] LinearLayoutCompat = {"android_baselineAligned", "android_baselineAlignedChildIndex", "android_gravity", "android_orientation", "android_weightSum", "divider", "dividerPadding", "measureWithLargestChild", "showDividers"};
    /**
     * Four names in String order. This puts "android_layout_weight" at 2 before
     * "android_layout_width" at 3, because 'e' < 'i'.
     */
    public static final String[] LinearLayoutCompat_Layout = {"android_layout_gravity", "android_layout_height", "android_layout_weight", "android_layout_width"};
    public static final String[] ListPopupWindow = {"android_dropDownHorizontalOffset", "android_dropDownVerticalOffset"};
    public static final String[] MenuGroup = {"android_checkableBehavior", "android_enabled", "android_id", "android_menuCategory", "android_orderInCategory", "android_visible"};
    /**
     * Twenty-three names. "alphabeticModifiers" at 3 comes before the android_ entries because
     * "al" < "an". "android_checkable" at 5 precedes "android_checked" at 6 because 'a' < 'e'.
     */
    public static final String[] MenuItem = {"actionLayout", "actionProviderClass", "actionViewClass", "alphabeticModifiers", "android_alphabeticShortcut", "android_checkable", "android_checked", "android_enabled", "android_icon", "android_id", "android_menuCategory", "android_numericShortcut", "android_onClick", "android_orderInCategory", "android_title", "android_titleCondensed", "android_visible", "contentDescription", "iconTint", "iconTintMode", "numericModifiers", "showAsAction", "tooltipText"};
    public static final String[] MenuView = {"android_headerBackground", "android_horizontalDivider", "android_itemBackground", "android_itemIconDisabledAlpha", "android_itemTextAppearance", "android_verticalDivider", "android_windowAnimationStyle", "preserveIconSpacing", "subMenuArrow"};
    public static final String[] PopupWindow = {"android_popupAnimationStyle", "android_popupBackground", "overlapAnchor"};
    public static final String[] PopupWindowBackgroundState = {"state_above_anchor"};
    public static final String[] DialogListPadding = {"paddingBottomNoButtons", "paddingTopNoTitle"};
    public static final String[] RecyclerView = {"android_descendantFocusability", "android_orientation", "fastScrollEnabled", "fastScrollHorizontalThumbDrawable", "fastScrollHorizontalTrackDrawable", "fastScrollVerticalThumbDrawable", "fastScrollVerticalTrackDrawable", "layoutManager", "reverseLayout", "spanCount", "stackFromEnd"};
    public static final String[] SearchView = {"android_focusable", "android_imeOptions", "android_inputType", "android_maxWidth", "closeIcon", "commitIcon", "defaultQueryHint", "goIcon", "iconifiedByDefault", "layout", "queryBackground", "queryHint", "searchHintIcon", "searchIcon", "submitBackground", "suggestionRowLayout", "voiceIcon"};
    public static final String[] Spinner = {"android_dropDownWidth", "android_entries", "android_popupBackground", "android_prompt", "popupTheme"};
    /**
     * Content-equal to AnimatedStateListDrawableCompat. Comparing the two fields with == gives
     * false, while Arrays.equals gives true, because they are separate arrays with matching
     * elements.
     */
    public static final String[] StateListDrawable = {"android_constantSize", "android_dither", "android_enterFadeDuration", "android_exitFadeDuration", "android_variablePadding", "android_visible"};
    public static final String[] StateListDrawableItem = {"android_drawable"};
    /**
     * Fourteen names. "track", "trackTint" and "trackTintMode" end the array at 11 to 13, because
     * a shorter string sorts before any string it is a prefix of.
     */
    public static final String[] SwitchCompat = {"android_textOff", "android_textOn", "android_thumb", "showText", "splitTrack", "switchMinWidth", "switchPadding", "switchTextAppearance", "thumbTextPadding", "thumbTint", "thumbTintMode", "track", "trackTint", "trackTintMode"};
    public static final String[] TextAppearance = {"android_fontFamily", "android_shadowColor", "android_shadowDx", "android_shadowDy", "android_shadowRadius", "android_textColor", "android_textColorHint", "android_textColorLink", "android_textSize", "android_textStyle", "android_typeface", "fontFamily", "textAllCaps"};
    /**
     * "titleMarginTop" precedes "titleMargins" because uppercase 'T' has a lower code than
     * lowercase 's'. A case-insensitive comparison would swap these two and shift both indices.
     */
    public static final String[] Toolbar = {"android_gravity", "android_minHeight", "buttonGravity", "collapseContentDescription", "collapseIcon", "contentInsetEnd", "contentInsetEndWithActions", "contentInsetLeft", "contentInsetRight", "contentInsetStart", "contentInsetStartWithNavigation", "logo", "logoDescription", "maxButtonHeight", "navigationContentDescription", "navigationIcon", "popupTheme", "subtitle", "subtitleTextAppearance", "subtitleTextColor", "title", "titleMargin", "titleMarginBottom", "titleMarginEnd", "titleMarginStart", "titleMarginTop", "titleMargins", "titleTextAppearance", "titleTextColor"};
    /**
     * Holds both "android_theme" and "theme" as separate entries. The bare "theme" comes last at
     * index 4, after "paddingEnd" and "paddingStart".
     */
    public static final String[] View = {"android_focusable", "android_theme", "paddingEnd", "paddingStart", "theme"};
    public static final String[] ViewBackgroundHelper = {"android_background", "backgroundTint", "backgroundTintMode"};
    /**
     * Last field. Three names, with "android_id" at 0 before "android_inflatedId" at 1 because 'd'
     * < 'n'.
     */
    public static final String[] ViewStubCompat = {"android_id", "android_inflatedId", "android_layout"};
}
