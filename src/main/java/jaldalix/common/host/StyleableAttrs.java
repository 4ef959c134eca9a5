/*
 * Holds constant string arrays of attribute names, one array per component or style group, with no
 * behaviour of its own. Because the fields live in an interface they are implicitly public, static
 * and final, so each name refers to one shared array; final fixes the reference but not the
 * elements. In the arrays shown, non-empty names follow ascending ordinal string order, where
 * uppercase sorts before an underscore and an underscore before lowercase, and a run of empty
 * strings follows the android_-prefixed names. Positions therefore matter: inserting or deleting
 * any entry, empty ones included, shifts the index of every later entry.
 */
package jaldalix.common.host;

/**
 * Declares only fields, so implementing it adds nothing to a class but these constants in its
 * scope.
 */
public interface StyleableAttrs {
  /**
   * Holds a single name, at index 0, with no android_-prefixed entry and so no empty slot either.
   */
  String[] ButtonBarLayout = new String[] {
    "allowStacking"
  };

  /**
   * Six entries: three android_-prefixed names at indexes 0 to 2, then three empty strings at 3 to
   * 5, one per prefixed name.
   */
  String[] ViewStubAttrs = {
          "android_id", "android_inflatedId", "android_layout", "", "", ""
  };

  /**
   * Index 1 is the empty slot, so backgroundTint sits at 2 and backgroundTintMode at 3; dropping
   * the empty string would move both down by one.
   */
  String[] ViewBackgroundHelperAttrs = {
          "android_background", "", "backgroundTint", "backgroundTintMode"
  };

  /**
   * Seven entries; the empty slots at 2 and 3 push paddingEnd to index 4 and theme to 6.
   */
  String[] ThemedViewAttrs = {
          "android_focusable", "android_theme", "", "", "paddingEnd", "paddingStart", "theme"
  };

  /**
   * 31 entries: android_gravity and android_minHeight at 0 and 1, empties at 2 and 3, then 27
   * unprefixed names from buttonGravity at 4 to titleTextColor at 30. titleMarginTop comes before
   * titleMargins because uppercase T sorts before lowercase s.
   */
  String[] ToolbarAttrs = {
          "android_gravity", "android_minHeight", "", "", "buttonGravity", "collapseContentDescription", "collapseIcon", "contentInsetEnd", "contentInsetEndWithActions", "contentInsetLeft", "contentInsetRight", "contentInsetStart", "contentInsetStartWithNavigation", "logo", "logoDescription", "maxButtonHeight", "navigationContentDescription", "navigationIcon", "popupTheme", "subtitle", "subtitleTextAppearance", "subtitleTextColor", "title", "titleMargin", "titleMarginBottom", "titleMarginEnd", "titleMarginStart", "titleMarginTop", "titleMargins", "titleTextAppearance", "titleTextColor"
  };

  /**
   * Eleven android_ names at 0 to 10 are followed by eleven empty strings at 11 to 21, so
   * fontFamily lands at 22 and textAllCaps at 23, 24 entries in all.
   */
  String[] TextAppearanceAttrs = {
          "android_fontFamily", "android_shadowColor", "android_shadowDx", "android_shadowDy", "android_shadowRadius", "android_textColor", "android_textColorHint", "android_textColorLink", "android_textSize", "android_textStyle", "android_typeface", "", "", "", "", "", "", "", "", "", "", "", "fontFamily", "textAllCaps"
  };

  /**
   * Three prefixed names and three empties take indexes 0 to 5, so showText starts the unprefixed
   * run at 6 and trackTintMode ends it at 16.
   */
  String[] SwitchCompatAttrs = {
          "android_textOff", "android_textOn", "android_thumb", "", "", "", "showText", "splitTrack", "switchMinWidth", "switchPadding", "switchTextAppearance", "thumbTextPadding", "thumbTint", "thumbTintMode", "track", "trackTint", "trackTintMode"
  };

  /**
   * Two entries: android_drawable at index 0 and an empty string at index 1.
   */
  String[] DrawableItemAttrs = {
          "android_drawable", ""
  };

  /**
   * Twelve entries: six android_ names at 0 to 5 and six empty strings at 6 to 11, with no
   * unprefixed names after them.
   */
  String[] DrawableContainerAttrs = {
          "android_constantSize", "android_dither", "android_enterFadeDuration", "android_exitFadeDuration", "android_variablePadding", "android_visible", "", "", "", "", "", ""
  };

  /**
   * Four prefixed names and four empties put popupTheme at index 8, the ninth and last entry.
   */
  String[] SpinnerAttrs = {
          "android_dropDownWidth", "android_entries", "android_popupBackground", "android_prompt", "", "", "", "", "popupTheme"
  };

  /**
   * android_focusable through android_maxWidth fill 0 to 3, empties fill 4 to 7, and thirteen
   * unprefixed names run from closeIcon at 8 to voiceIcon at 20.
   */
  String[] SearchViewAttrs = {
          "android_focusable", "android_imeOptions", "android_inputType", "android_maxWidth", "", "", "", "", "closeIcon", "commitIcon", "defaultQueryHint", "goIcon", "iconifiedByDefault", "layout", "queryBackground", "queryHint", "searchHintIcon", "searchIcon", "submitBackground", "suggestionRowLayout", "voiceIcon"
  };

  /**
   * Two prefixed names, two empties, then nine unprefixed names, so layoutManager sits at index 9
   * and stackFromEnd at 12.
   */
  String[] RecyclerViewAttrs = {
          "android_descendantFocusability", "android_orientation", "", "", "fastScrollEnabled", "fastScrollHorizontalThumbDrawable", "fastScrollHorizontalTrackDrawable", "fastScrollVerticalThumbDrawable", "fastScrollVerticalTrackDrawable", "layoutManager", "reverseLayout", "spanCount", "stackFromEnd"
  };

  /**
   * Two unprefixed names at indexes 0 and 1, with no empty slots.
   */
  String[] AlertDialogLayoutAttrs = {
          "paddingBottomNoButtons", "paddingTopNoTitle"
  };

  /**
   * One name at index 0 and no empty slot.
   */
  String[] PopupWindowStateAttrs = {
          "state_above_anchor"
  };

  /**
   * overlapAnchor lands at index 4 only because the two empties at 2 and 3 sit before it.
   */
  String[] PopupWindowAttrs = {
          "android_popupAnimationStyle", "android_popupBackground", "", "", "overlapAnchor"
  };

  /**
   * Seven android_ names and seven empties occupy 0 to 13, leaving preserveIconSpacing at 14 and
   * subMenuArrow at 15.
   */
  String[] MenuViewAttrs = {
          "android_headerBackground", "android_horizontalDivider", "android_itemBackground", "android_itemIconDisabledAlpha", "android_itemTextAppearance", "android_verticalDivider", "android_windowAnimationStyle", "", "", "", "", "", "", "", "preserveIconSpacing", "subMenuArrow"
  };

  /**
   * Four unprefixed names come first, since actionLayout to alphabeticModifiers sort before
   * android_ on their second letter. Thirteen android_ names follow at 4 to 16, thirteen empties
   * at 17 to 29, then contentDescription at 30 through tooltipText at 35.
   */
  String[] MenuItemAttrs = {
          "actionLayout", "actionProviderClass", "actionViewClass", "alphabeticModifiers", "android_alphabeticShortcut", "android_checkable", "android_checked", "android_enabled", "android_icon", "android_id", "android_menuCategory", "android_numericShortcut", "android_onClick", "android_orderInCategory", "android_title", "android_titleCondensed", "android_visible", "", "", "", "", "", "", "", "", "", "", "", "", "", "contentDescription", "iconTint", "iconTintMode", "numericModifiers", "showAsAction", "tooltipText"
  };

  /**
   * Six android_ names followed by six empties and no unprefixed names, so the array ends in an
   * empty string at index 11.
   */
  String[] MenuGroupAttrs = {
          "android_checkableBehavior", "android_enabled", "android_id", "android_menuCategory", "android_orderInCategory", "android_visible", "", "", "", "", "", ""
  };

  /**
   * Two prefixed names at 0 and 1 and two empties at 2 and 3.
   */
  String[] AutoCompleteTextViewAttrs = {
          "android_dropDownHorizontalOffset", "android_dropDownVerticalOffset", "", ""
  };

  /**
   * Four android_ layout names then four empties, eight entries in all.
   */
  String[] LinearLayoutParamsAttrs = {
          "android_layout_gravity", "android_layout_height", "android_layout_weight", "android_layout_width", "", "", "", ""
  };

  /**
   * Five prefixed names and five empties take 0 to 9, then divider at 10 through showDividers at
   * 13.
   */
  String[] LinearLayoutCompatAttrs = {
          "android_baselineAligned", "android_baselineAlignedChildIndex", "android_gravity", "android_orientation", "android_weightSum", "", "", "", "", "", "divider", "dividerPadding", "measureWithLargestChild", "showDividers"
  };

  /**
   * android_orientation at index 0 and one empty slot at index 1.
   */
  String[] OrientationAttrs = {
          "android_orientation", ""
  };

  /**
   * The brackets after the field name mean the same to Java as String[]; this array has the same
   * two-entry shape as OrientationAttrs.
   */
  String SpaceAttrs[] = new String[] {
          "android_minWidth", ""
  };

  /**
   * Same shape again: one prefixed name at 0, one empty string at 1.
   */
  String FrameLayoutParamsAttrs[] = new String[] {
          "android_layout_gravity", ""
  };

  /**
   * 29 unprefixed names and no empty slots, so indexes run 0 to 28, from background to
   * titleTextStyle.
   */
  String ActionBarAttrs[] = new String[] {
          "background", "backgroundSplit", "backgroundStacked", "contentInsetEnd", "contentInsetEndWithActions", "contentInsetLeft", "contentInsetRight", "contentInsetStart", "contentInsetStartWithNavigation", "customNavigationLayout", "displayOptions", "divider", "elevation", "height", "hideOnContentScroll", "homeAsUpIndicator", "homeLayout", "icon", "indeterminateProgressStyle", "itemPadding", "logo", "navigationMode", "popupTheme", "progressBarPadding", "progressBarStyle", "subtitle", "subtitleTextStyle", "title", "titleTextStyle"

  };

  /**
   * Length zero: reading any index throws ArrayIndexOutOfBoundsException, while a loop over it
   * runs no iterations.
   */
  String EmptyAttrs[] = new String[] {
  };

  /**
   * Six unprefixed names at 0 to 5 with no empty slots.
   */
  String ActionModeAttrs[] = new String[] {
          "background", "backgroundSplit", "closeItemLayout", "height", "subtitleTextStyle", "titleTextStyle"

  };

  /**
   * Two unprefixed names and no empties.
   */
  String ActivityChooserViewAttrs[] = new String[] {
          "expandActivityOverflowButtonDrawable", "initialActivityCount"

  };

  /**
   * One prefixed name and one empty put buttonIconDimen at index 2 and singleChoiceItemLayout last
   * at 8.
   */
  String AlertDialogAttrs[] = new String[] {
          "android_layout", "", "buttonIconDimen", "buttonPanelSideLayout", "listItemLayout", "listLayout", "multiChoiceItemLayout", "showTitle", "singleChoiceItemLayout"

  };

  /**
   * Holds the same twelve strings in the same order as DrawableContainerAttrs, but as a distinct
   * array object, so writing an element of one leaves the other unchanged.
   */
  String LayerDrawableItemAttrs[] = new String[] {
          "android_constantSize", "android_dither", "android_enterFadeDuration", "android_exitFadeDuration", "android_variablePadding", "android_visible", "", "", "", "", "", ""

  };

  /**
   * Two prefixed names then two empties, four entries.
   */
  String StateListDrawableItemAttrs[] = new String[] {
          "android_drawable", "android_id", "", ""

  };

  /**
   * Four prefixed names at 0 to 3 and four empties at 4 to 7.
   */
  String TransitionAttrs[] = new String[] {
          "android_drawable", "android_fromId", "android_reversible", "android_toId", "", "", "", ""

  };

  /**
   * android_src at 0, an empty string at 1, then srcCompat, tint and tintMode at 2 to 4.
   */
  String ImageViewAttrs[] = new String[] {
          "android_src", "", "srcCompat", "tint", "tintMode"

  };

  /**
   * Same shape as ImageViewAttrs: one prefixed name, one empty, then three unprefixed names from
   * tickMark at 2.
   */
  String SeekBarAttrs[] = new String[] {
          "android_thumb", "", "tickMark", "tickMarkTint", "tickMarkTintMode"

  };

  /**
   * Seven android_ names at 0 to 6 and seven empties at 7 to 13, with nothing after them.
   */
  String AppCompatTextViewAttrs[] = new String[] {
          "android_drawableBottom", "android_drawableEnd", "android_drawableLeft", "android_drawableRight", "android_drawableStart", "android_drawableTop", "android_textAppearance", "", "", "", "", "", "", ""

  };

  /**
   * autoSizeMaxTextSize starts the unprefixed run at index 2 and textAllCaps ends it at 11.
   */
  String AppCompatTextAppearanceAttrs[] = new String[] {
          "android_textAppearance", "", "autoSizeMaxTextSize", "autoSizeMinTextSize", "autoSizePresetSizes", "autoSizeStepGranularity", "autoSizeTextType", "firstBaselineToTopHeight", "fontFamily", "lastBaselineToBottomHeight", "lineHeight", "textAllCaps"

  };

  /**
   * The two android_ names sit mid-array, right after alertDialogTheme, because ordinal order puts
   * android_ between alertDialog and autoComplete; their two empties follow at once, so
   * autoCompleteTextViewStyle comes directly after them.
   */
  String ThemeAttrs[] = new String[] {
          "actionBarDivider", "actionBarItemBackground", "actionBarPopupTheme", "actionBarSize", "actionBarSplitStyle", "actionBarStyle", "actionBarTabBarStyle", "actionBarTabStyle", "actionBarTabTextStyle", "actionBarTheme", "actionBarWidgetTheme", "actionButtonStyle", "actionDropDownStyle", "actionMenuTextAppearance", "actionMenuTextColor", "actionModeBackground", "actionModeCloseButtonStyle", "actionModeCloseDrawable", "actionModeCopyDrawable", "actionModeCutDrawable", "actionModeFindDrawable", "actionModePasteDrawable", "actionModePopupWindowStyle", "actionModeSelectAllDrawable", "actionModeShareDrawable", "actionModeSplitBackground", "actionModeStyle", "actionModeWebSearchDrawable", "actionOverflowButtonStyle", "actionOverflowMenuStyle", "activityChooserViewStyle", "alertDialogButtonGroupStyle", "alertDialogCenterButtons", "alertDialogStyle", "alertDialogTheme", "android_windowAnimationStyle", "android_windowIsFloating", "", "", "autoCompleteTextViewStyle", "borderlessButtonStyle", "buttonBarButtonStyle", "buttonBarNegativeButtonStyle", "buttonBarNeutralButtonStyle", "buttonBarPositiveButtonStyle", "buttonBarStyle", "buttonStyle", "buttonStyleSmall", "checkboxStyle", "checkedTextViewStyle", "colorAccent", "colorBackgroundFloating", "colorButtonNormal", "colorControlActivated", "colorControlHighlight", "colorControlNormal", "colorError", "colorPrimary", "colorPrimaryDark", "colorSwitchThumbNormal", "controlBackground", "dialogCornerRadius", "dialogPreferredPadding", "dialogTheme", "dividerHorizontal", "dividerVertical", "dropDownListViewStyle", "dropdownListPreferredItemHeight", "editTextBackground", "editTextColor", "editTextStyle", "homeAsUpIndicator", "imageButtonStyle", "listChoiceBackgroundIndicator", "listDividerAlertDialog", "listMenuViewStyle", "listPopupWindowStyle", "listPreferredItemHeight", "listPreferredItemHeightLarge", "listPreferredItemHeightSmall", "listPreferredItemPaddingLeft", "listPreferredItemPaddingRight", "panelBackground", "panelMenuListTheme", "panelMenuListWidth", "popupMenuStyle", "popupWindowStyle", "radioButtonStyle", "ratingBarStyle", "ratingBarStyleIndicator", "ratingBarStyleSmall", "searchViewStyle", "seekBarStyle", "selectableItemBackground", "selectableItemBackgroundBorderless", "spinnerDropDownItemStyle", "spinnerStyle", "switchStyle", "textAppearanceLargePopupMenu", "textAppearanceListItem", "textAppearanceListItemSecondary", "textAppearanceListItemSmall", "textAppearancePopupMenuHeader", "textAppearanceSearchResultSubtitle", "textAppearanceSearchResultTitle", "textAppearanceSmallPopupMenu", "textColorAlertDialogListItem", "textColorSearchUrl", "toolbarNavigationButtonStyle", "toolbarStyle", "tooltipForegroundColor", "tooltipFrameBackground", "viewInflaterClass", "windowActionBar", "windowActionBarOverlay", "windowActionModeOverlay", "windowFixedHeightMajor", "windowFixedHeightMinor", "windowFixedWidthMajor", "windowFixedWidthMinor", "windowMinWidthMajor", "windowMinWidthMinor", "windowNoTitle"

  };

  /**
   * Two unprefixed names and no empties.
   */
  String CoordinatorLayoutAttrs[] = new String[] {
          "keylines", "statusBarBackground"

  };

  /**
   * android_layout_gravity at 0, an empty at 1, then six layout_ names from layout_anchor at 2 to
   * layout_keyline at 7.
   */
  String CoordinatorLayoutParamsAttrs[] = new String[] {
          "android_layout_gravity", "", "layout_anchor", "layout_anchorGravity", "layout_behavior", "layout_dodgeInsetEdges", "layout_insetEdge", "layout_keyline"

  };

  /**
   * Eight unprefixed names at indexes 0 to 7.
   */
  String DrawerArrowAttrs[] = new String[] {
          "arrowHeadLength", "arrowShaftLength", "barLength", "color", "drawableSize", "gapBetweenBars", "spinBars", "thickness"

  };

  /**
   * Six names sharing one prefix, with no empty slots.
   */
  String FontFamilyAttrs[] = new String[] {
          "fontProviderAuthority", "fontProviderCerts", "fontProviderFetchStrategy", "fontProviderFetchTimeout", "fontProviderPackage", "fontProviderQuery"

  };

  /**
   * Five android_ names at 0 to 4, five empties at 5 to 9, then the same five names without the
   * prefix at 10 to 14; each sits ten places after its prefixed twin, e.g. android_fontWeight at 3
   * and fontWeight at 13.
   */
  String FontFamilyFontAttrs[] = new String[] {
          "android_font", "android_fontStyle", "android_fontVariationSettings", "android_fontWeight", "android_ttcIndex", "", "", "", "", "", "font", "fontStyle", "fontVariationSettings", "fontWeight", "ttcIndex"

  };

  /**
   * Two prefixed names at 0 and 1, two empties at 2 and 3.
   */
  String GradientColorItemAttrs[] = new String[] {
          "android_color", "android_offset", "", ""

  };

  /**
   * Twelve android_ names at 0 to 11 and twelve empties at 12 to 23, with no unprefixed names.
   */
  String GradientColorAttrs[] = new String[] {
          "android_centerColor", "android_centerX", "android_centerY", "android_endColor", "android_endX", "android_endY", "android_gradientRadius", "android_startColor", "android_startX", "android_startY", "android_tileMode", "android_type", "", "", "", "", "", "", "", "", "", "", "", ""

  };

  /**
   * Five prefixed names and five empties, then the unprefixed run from barrierAllowsGoneWidgets at
   * 10; constraintSet precedes constraint_referenced_ids because uppercase S sorts before an
   * underscore.
   */
  String ConstraintSetAttrs[] = new String[] {
          "android_maxHeight", "android_maxWidth", "android_minHeight", "android_minWidth", "android_orientation", "", "", "", "", "", "barrierAllowsGoneWidgets", "barrierDirection", "chainUseRtl", "constraintSet", "constraint_referenced_ids", "layout_constrainedHeight", "layout_constrainedWidth", "layout_constraintBaseline_creator", "layout_constraintBaseline_toBaselineOf", "layout_constraintBottom_creator", "layout_constraintBottom_toBottomOf", "layout_constraintBottom_toTopOf", "layout_constraintCircle", "layout_constraintCircleAngle", "layout_constraintCircleRadius", "layout_constraintDimensionRatio", "layout_constraintEnd_toEndOf", "layout_constraintEnd_toStartOf", "layout_constraintGuide_begin", "layout_constraintGuide_end", "layout_constraintGuide_percent", "layout_constraintHeight_default", "layout_constraintHeight_max", "layout_constraintHeight_min", "layout_constraintHeight_percent", "layout_constraintHorizontal_bias", "layout_constraintHorizontal_chainStyle", "layout_constraintHorizontal_weight", "layout_constraintLeft_creator", "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf", "layout_constraintRight_creator", "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf", "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf", "layout_constraintTop_creator", "layout_constraintTop_toBottomOf", "layout_constraintTop_toTopOf", "layout_constraintVertical_bias", "layout_constraintVertical_chainStyle", "layout_constraintVertical_weight", "layout_constraintWidth_default", "layout_constraintWidth_max", "layout_constraintWidth_min", "layout_constraintWidth_percent", "layout_editor_absoluteX", "layout_editor_absoluteY", "layout_goneMarginBottom", "layout_goneMarginEnd", "layout_goneMarginLeft", "layout_goneMarginRight", "layout_goneMarginStart", "layout_goneMarginTop", "layout_optimizationLevel"
  };

  /**
   * Two unprefixed names and no empties.
   */
  String ConstraintOverrideAttrs[] = new String[] {
          "content", "emptyVisibility"

  };

  /**
   * Lacks constraintSet and layout_optimizationLevel, which ConstraintSetAttrs has, and carries
   * many more android_ names, so a name found in both arrays sits at different indexes in each.
   */
  String ConstraintLayoutParamsAttrs[] = new String[] {
          "android_alpha", "android_elevation", "android_id", "android_layout_height", "android_layout_marginBottom", "android_layout_marginEnd", "android_layout_marginLeft", "android_layout_marginRight", "android_layout_marginStart", "android_layout_marginTop", "android_layout_width", "android_maxHeight", "android_maxWidth", "android_minHeight", "android_minWidth", "android_orientation", "android_rotation", "android_rotationX", "android_rotationY", "android_scaleX", "android_scaleY", "android_transformPivotX", "android_transformPivotY", "android_translationX", "android_translationY", "android_translationZ", "android_visibility", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "barrierAllowsGoneWidgets", "barrierDirection", "chainUseRtl", "constraint_referenced_ids", "layout_constrainedHeight", "layout_constrainedWidth", "layout_constraintBaseline_creator", "layout_constraintBaseline_toBaselineOf", "layout_constraintBottom_creator", "layout_constraintBottom_toBottomOf", "layout_constraintBottom_toTopOf", "layout_constraintCircle", "layout_constraintCircleAngle", "layout_constraintCircleRadius", "layout_constraintDimensionRatio", "layout_constraintEnd_toEndOf", "layout_constraintEnd_toStartOf", "layout_constraintGuide_begin", "layout_constraintGuide_end", "layout_constraintGuide_percent", "layout_constraintHeight_default", "layout_constraintHeight_max", "layout_constraintHeight_min", "layout_constraintHeight_percent", "layout_constraintHorizontal_bias", "layout_constraintHorizontal_chainStyle", "layout_constraintHorizontal_weight", "layout_constraintLeft_creator", "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf", "layout_constraintRight_creator", "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf", "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf", "layout_constraintTop_creator", "layout_constraintTop_toBottomOf", "layout_constraintTop_toTopOf", "layout_constraintVertical_bias", "layout_constraintVertical_chainStyle", "layout_constraintVertical_weight", "layout_constraintWidth_default", "layout_constraintWidth_max", "layout_constraintWidth_min", "layout_constraintWidth_percent", "layout_editor_absoluteX", "layout_editor_absoluteY", "layout_goneMarginBottom", "layout_goneMarginEnd", "layout_goneMarginLeft", "layout_goneMarginRight", "layout_goneMarginStart", "layout_goneMarginTop"

  };

  /**
   * alpha sorts before android_alpha, so the unprefixed name leads at 0; the two prefixed names
   * follow at 1 and 2, then two empties at 3 and 4.
   */
  String ColorStateListAttrs[] = new String[] {
          "alpha", "android_alpha", "android_color", "", ""

  };

  /**
   * Two prefixed names and two empties, then cardBackgroundColor at 4 through contentPaddingTop at
   * 14.
   */
  String CardViewAttrs[] = new String[] {
          "android_minHeight", "android_minWidth", "", "", "cardBackgroundColor", "cardCornerRadius", "cardElevation", "cardMaxElevation", "cardPreventCornerOverlap", "cardUseCompatPadding", "contentPadding", "contentPaddingBottom", "contentPaddingLeft", "contentPaddingRight", "contentPaddingTop"

  };

  /**
   * android_button at 0, an empty string at 1, buttonTint at 2 and buttonTintMode at 3.
   */
  String CompoundButtonAttrs[] = new String[] {
          "android_button", "", "buttonTint", "buttonTintMode"

  };

}
