/*
 * Provides fixed lists of attribute-name strings, one String array per group, and no methods or
 * other state. Fields declared in an interface are implicitly public, static and final, so each
 * array is built once when the interface is initialised and every reader shares that one object.
 * Final fixes only the reference, not the elements, so a write into an array would be seen by all
 * users of that field. Names with the android_ prefix are kept as separate entries from unprefixed
 * names with the same base, and one name can appear in several groups.
 */
package jaldalix.optional.aweme;

// Attribute names grouped per styleable
public interface StyleableAttrs {
    /**
     * Three android_ names: android_id, android_inflatedId and android_layout. The same android_id
     * also appears in MenuItemAttrs, MenuGroupAttrs, DrawableIdAttrs and ConstraintLayoutAttrs.
     */
    public static final String[] ViewStubAttrs = {
            "android_id",
            "android_inflatedId",
            "android_layout"
    };
    /**
     * Puts the prefixed android_background together with the unprefixed backgroundTint and
     * backgroundTintMode, so this one group uses both naming forms.
     */
    public static final String[] BackgroundTintAttrs = {
            "android_background",
            "backgroundTint",
            "backgroundTintMode"
    };
    /**
     * Lists android_theme and the unprefixed theme as two separate entries, along with
     * android_focusable and the start and end padding names; sorted order places theme last.
     */
    public static final String[] ThemeAttrs = {
            "android_focusable",
            "android_theme",
            "paddingEnd",
            "paddingStart",
            "theme"
    };
    /**
     * Two unprefixed names, lines_color and rate, and neither appears in any other group here.
     */
    public static final String[] LinesRateAttrs = {
            "lines_color",
            "rate"
    };
    /**
     * Title and subtitle text, their margins and appearance, the navigation, collapse and logo
     * names, and the contentInset family, which ActionBarAttrs shares. Entries run in ascending
     * character order, so titleMarginTop comes before titleMargins because uppercase letters sort
     * ahead of lowercase; a new name must go in by that same rule to keep the order.
     */
    public static final String[] ToolbarAttrs = {
            "android_gravity",
            "android_minHeight",
            "buttonGravity",
            "collapseContentDescription",
            "collapseIcon",
            "contentInsetEnd",
            "contentInsetEndWithActions",
            "contentInsetLeft",
            "contentInsetRight",
            "contentInsetStart",
            "contentInsetStartWithNavigation",
            "logo",
            "logoDescription",
            "maxButtonHeight",
            "navigationContentDescription",
            "navigationIcon",
            "popupTheme",
            "subtitle",
            "subtitleTextAppearance",
            "subtitleTextColor",
            "title",
            "titleMargin",
            "titleMarginBottom",
            "titleMarginEnd",
            "titleMarginStart",
            "titleMarginTop",
            "titleMargins",
            "titleTextAppearance",
            "titleTextColor"
    };
    /**
     * Thirteen names for font, shadow offset and radius, text colours, size, style and typeface.
     * fontFamily and textAllCaps appear here and again in TextHelperAttrs.
     */
    public static final String[] TextAppearanceAttrs = {
            "android_fontFamily",
            "android_shadowColor",
            "android_shadowDx",
            "android_shadowDy",
            "android_shadowRadius",
            "android_textColor",
            "android_textColorHint",
            "android_textColorLink",
            "android_textSize",
            "android_textStyle",
            "android_typeface",
            "fontFamily",
            "textAllCaps"
    };
    /**
     * The thumb and the track each have a Tint and TintMode pair (thumbTint/thumbTintMode,
     * trackTint/trackTintMode), the same pattern used by backgroundTint, buttonTint and
     * tickMarkTint elsewhere; android_thumb also appears in SeekBarAttrs.
     */
    public static final String[] SwitchCompatAttrs = {
            "android_textOff",
            "android_textOn",
            "android_thumb",
            "showText",
            "splitTrack",
            "switchMinWidth",
            "switchPadding",
            "switchTextAppearance",
            "thumbTextPadding",
            "thumbTint",
            "thumbTintMode",
            "track",
            "trackTint",
            "trackTintMode"
    };
    /**
     * A group with a single element; android_drawable is also the first entry of TransitionAttrs
     * and of DrawableIdAttrs.
     */
    public static final String[] DrawableAttrs = {
            "android_drawable"
    };
    /**
     * Six android_ names covering constant size, dither, enter and exit fade durations, variable
     * padding and visibility.
     */
    public static final String[] AnimationDrawableAttrs = {
            "android_constantSize",
            "android_dither",
            "android_enterFadeDuration",
            "android_exitFadeDuration",
            "android_variablePadding",
            "android_visible"
    };
    /**
     * The unprefixed popupTheme here also appears in ToolbarAttrs and ActionBarAttrs, and
     * android_popupBackground is shared with PopupWindowAttrs.
     */
    public static final String[] SpinnerAttrs = {
            "android_dropDownWidth",
            "android_entries",
            "android_popupBackground",
            "android_prompt",
            "popupTheme"
    };
    /**
     * Seventeen names: four android_ entries for focus, IME options, input type and max width,
     * then icon, hint, background and row-layout names. The unprefixed layout here is a different
     * entry from the android_layout in ViewStubAttrs and AlertDialogAttrs.
     */
    public static final String[] SearchViewAttrs = {
            "android_focusable",
            "android_imeOptions",
            "android_inputType",
            "android_maxWidth",
            "closeIcon",
            "commitIcon",
            "defaultQueryHint",
            "goIcon",
            "iconifiedByDefault",
            "layout",
            "queryBackground",
            "queryHint",
            "searchHintIcon",
            "searchIcon",
            "submitBackground",
            "suggestionRowLayout",
            "voiceIcon"
    };
    /**
     * Holds only rounded_radius; RoundedCornerAttrs holds the form with one name per corner.
     */
    public static final String[] RoundedRadiusAttrs = {
            "rounded_radius"
    };
    /**
     * One overall radius plus one name for each corner. Sorted order puts left_bottom_radius
     * before left_top_radius and puts radius between the left and right corners.
     */
    public static final String[] RoundedCornerAttrs = {
            "left_bottom_radius",
            "left_top_radius",
            "radius",
            "right_bottom_radius",
            "right_top_radius"
    };
    /**
     * Eleven names: focusability and orientation in android_ form, four fast-scroll drawables plus
     * fastScrollEnabled, and layoutManager, reverseLayout, spanCount and stackFromEnd.
     */
    public static final String[] RecyclerViewAttrs = {
            "android_descendantFocusability",
            "android_orientation",
            "fastScrollEnabled",
            "fastScrollHorizontalThumbDrawable",
            "fastScrollHorizontalTrackDrawable",
            "fastScrollVerticalThumbDrawable",
            "fastScrollVerticalTrackDrawable",
            "layoutManager",
            "reverseLayout",
            "spanCount",
            "stackFromEnd"
    };
    /**
     * Two padding names, one for the case with no buttons and one for the case with no title.
     */
    public static final String[] AlertDialogPaddingAttrs = {
            "paddingBottomNoButtons",
            "paddingTopNoTitle"
    };
    /**
     * Holds only state_above_anchor.
     */
    public static final String[] PopupStateAttrs = {
            "state_above_anchor"
    };
    /**
     * Two android_ names, for popup animation style and background, plus the unprefixed
     * overlapAnchor.
     */
    public static final String[] PopupWindowAttrs = {
            "android_popupAnimationStyle",
            "android_popupBackground",
            "overlapAnchor"
    };
    /**
     * Nine names: seven android_ entries for header and item backgrounds, dividers, disabled icon
     * alpha, text appearance and window animation, then preserveIconSpacing and subMenuArrow.
     * android_windowAnimationStyle also appears in AppCompatThemeAttrs.
     */
    public static final String[] MenuViewAttrs = {
            "android_headerBackground",
            "android_horizontalDivider",
            "android_itemBackground",
            "android_itemIconDisabledAlpha",
            "android_itemTextAppearance",
            "android_verticalDivider",
            "android_windowAnimationStyle",
            "preserveIconSpacing",
            "subMenuArrow"
    };
    /**
     * Twenty-three names. The android_ entries cover id, title, icon, checked state, shortcuts,
     * ordering and click handler; the unprefixed ones cover action layouts and classes,
     * alphabeticModifiers and numericModifiers, icon tint, showAsAction and tooltip.
     * alphabeticModifiers sorts before android_alphabeticShortcut because l precedes n.
     */
    public static final String[] MenuItemAttrs = {
            "actionLayout",
            "actionProviderClass",
            "actionViewClass",
            "alphabeticModifiers",
            "android_alphabeticShortcut",
            "android_checkable",
            "android_checked",
            "android_enabled",
            "android_icon",
            "android_id",
            "android_menuCategory",
            "android_numericShortcut",
            "android_onClick",
            "android_orderInCategory",
            "android_title",
            "android_titleCondensed",
            "android_visible",
            "contentDescription",
            "iconTint",
            "iconTintMode",
            "numericModifiers",
            "showAsAction",
            "tooltipText"
    };
    /**
     * Five of these names (enabled, id, menuCategory, orderInCategory, visible) also appear in
     * MenuItemAttrs; android_checkableBehavior appears only in this group.
     */
    public static final String[] MenuGroupAttrs = {
            "android_checkableBehavior",
            "android_enabled",
            "android_id",
            "android_menuCategory",
            "android_orderInCategory",
            "android_visible"
    };
    /**
     * Horizontal and vertical drop-down offsets, both in android_ form.
     */
    public static final String[] ListPopupWindowAttrs = {
            "android_dropDownHorizontalOffset",
            "android_dropDownVerticalOffset"
    };
    /**
     * Gravity, height, weight and width names that apply to each child. android_layout_gravity is
     * also the only entry of GravityAttrs and appears in CoordinatorChildAttrs.
     */
    public static final String[] LinearLayoutChildAttrs = {
            "android_layout_gravity",
            "android_layout_height",
            "android_layout_weight",
            "android_layout_width"
    };
    /**
     * Baseline alignment, gravity, orientation and weightSum in android_ form, then the unprefixed
     * divider settings and measureWithLargestChild; divider also appears in ActionBarAttrs.
     */
    public static final String[] LinearLayoutAttrs = {
            "android_baselineAligned",
            "android_baselineAlignedChildIndex",
            "android_gravity",
            "android_orientation",
            "android_weightSum",
            "divider",
            "dividerPadding",
            "measureWithLargestChild",
            "showDividers"
    };
    /**
     * Holds only android_orientation, a name also listed in RecyclerViewAttrs, LinearLayoutAttrs
     * and both constraint-layout groups.
     */
    public static final String[] OrientationAttrs = {
            "android_orientation"
    };
    /**
     * A colour and an offset, both in android_ form.
     */
    public static final String[] ColorOffsetAttrs = {
            "android_color",
            "android_offset"
    };
    /**
     * Twelve android_ names: start, center and end colours, start, end and center coordinates,
     * gradient radius, tile mode and type. The X and Y pairs sort together, so android_centerX and
     * android_centerY come before android_endColor.
     */
    public static final String[] GradientAttrs = {
            "android_centerColor",
            "android_centerX",
            "android_centerY",
            "android_endColor",
            "android_endX",
            "android_endY",
            "android_gradientRadius",
            "android_startColor",
            "android_startX",
            "android_startY",
            "android_tileMode",
            "android_type"
    };
    /**
     * Five base names (font, fontStyle, fontVariationSettings, fontWeight, ttcIndex), each listed
     * twice, once with android_ and once without, for ten entries; the five prefixed names sort
     * first.
     */
    public static final String[] FontFamilyFontAttrs = {
            "android_font",
            "android_fontStyle",
            "android_fontVariationSettings",
            "android_fontWeight",
            "android_ttcIndex",
            "font",
            "fontStyle",
            "fontVariationSettings",
            "fontWeight",
            "ttcIndex"
    };
    /**
     * Six unprefixed names that share the fontProvider stem: authority, certs, fetch strategy,
     * fetch timeout, package and query.
     */
    public static final String[] FontProviderAttrs = {
            "fontProviderAuthority",
            "fontProviderCerts",
            "fontProviderFetchStrategy",
            "fontProviderFetchTimeout",
            "fontProviderPackage",
            "fontProviderQuery"
    };
    /**
     * Eight unprefixed names: arrow head and shaft lengths, bar length and gap, drawable size,
     * thickness, the spinBars flag and color. This color has no prefix, unlike the android_color
     * in ColorOffsetAttrs and ColorStateAttrs.
     */
    public static final String[] DrawerArrowAttrs = {
            "arrowHeadLength",
            "arrowShaftLength",
            "barLength",
            "color",
            "drawableSize",
            "gapBetweenBars",
            "spinBars",
            "thickness"
    };
    /**
     * android_layout_gravity plus unprefixed layout_ names for anchor, anchor gravity, behavior,
     * dodge and inset edges, and keyline; layout_keyline pairs with keylines in
     * CoordinatorLayoutAttrs.
     */
    public static final String[] CoordinatorChildAttrs = {
            "android_layout_gravity",
            "layout_anchor",
            "layout_anchorGravity",
            "layout_behavior",
            "layout_dodgeInsetEdges",
            "layout_insetEdge",
            "layout_keyline"
    };
    /**
     * Two container names, keylines and statusBarBackground.
     */
    public static final String[] CoordinatorLayoutAttrs = {
            "keylines",
            "statusBarBackground"
    };
    /**
     * The longest list of layout names here. It starts with android_ entries for id, size,
     * margins, min and max bounds, alpha, elevation, rotation, scale, pivot, translation and
     * visibility. The layout_constraint names that follow cover barriers, chains, guides, circles,
     * bias, weight, percent size and gone margins. Each side constraint names its target edge, as
     * in layout_constraintTop_toBottomOf.
     */
    public static final String[] ConstraintLayoutAttrs = {
            "android_alpha",
            "android_elevation",
            "android_id",
            "android_layout_height",
            "android_layout_marginBottom",
            "android_layout_marginEnd",
            "android_layout_marginLeft",
            "android_layout_marginRight",
            "android_layout_marginStart",
            "android_layout_marginTop",
            "android_layout_width",
            "android_maxHeight",
            "android_maxWidth",
            "android_minHeight",
            "android_minWidth",
            "android_orientation",
            "android_rotation",
            "android_rotationX",
            "android_rotationY",
            "android_scaleX",
            "android_scaleY",
            "android_transformPivotX",
            "android_transformPivotY",
            "android_translationX",
            "android_translationY",
            "android_translationZ",
            "android_visibility",
            "barrierAllowsGoneWidgets",
            "barrierDirection",
            "chainUseRtl",
            "constraint_referenced_ids",
            "layout_constrainedHeight",
            "layout_constrainedWidth",
            "layout_constraintBaseline_creator",
            "layout_constraintBaseline_toBaselineOf",
            "layout_constraintBottom_creator",
            "layout_constraintBottom_toBottomOf",
            "layout_constraintBottom_toTopOf",
            "layout_constraintCircle",
            "layout_constraintCircleAngle",
            "layout_constraintCircleRadius",
            "layout_constraintDimensionRatio",
            "layout_constraintEnd_toEndOf",
            "layout_constraintEnd_toStartOf",
            "layout_constraintGuide_begin",
            "layout_constraintGuide_end",
            "layout_constraintGuide_percent",
            "layout_constraintHeight_default",
            "layout_constraintHeight_max",
            "layout_constraintHeight_min",
            "layout_constraintHeight_percent",
            "layout_constraintHorizontal_bias",
            "layout_constraintHorizontal_chainStyle",
            "layout_constraintHorizontal_weight",
            "layout_constraintLeft_creator",
            "layout_constraintLeft_toLeftOf",
            "layout_constraintLeft_toRightOf",
            "layout_constraintRight_creator",
            "layout_constraintRight_toLeftOf",
            "layout_constraintRight_toRightOf",
            "layout_constraintStart_toEndOf",
            "layout_constraintStart_toStartOf",
            "layout_constraintTop_creator",
            "layout_constraintTop_toBottomOf",
            "layout_constraintTop_toTopOf",
            "layout_constraintVertical_bias",
            "layout_constraintVertical_chainStyle",
            "layout_constraintVertical_weight",
            "layout_constraintWidth_default",
            "layout_constraintWidth_max",
            "layout_constraintWidth_min",
            "layout_constraintWidth_percent",
            "layout_editor_absoluteX",
            "layout_editor_absoluteY",
            "layout_goneMarginBottom",
            "layout_goneMarginEnd",
            "layout_goneMarginLeft",
            "layout_goneMarginRight",
            "layout_goneMarginStart",
            "layout_goneMarginTop"
    };
    /**
     * Two names, content and emptyVisibility, that appear in no other group.
     */
    public static final String[] ContentEmptyAttrs = {
            "content",
            "emptyVisibility"
    };
    /**
     * Compared with ConstraintLayoutAttrs, this list drops the view-level android_ entries such as
     * android_alpha, android_id and the margins. It keeps min and max size and orientation, and
     * adds constraintSet and layout_optimizationLevel. constraintSet sorts ahead of
     * constraint_referenced_ids because S precedes the underscore.
     */
    public static final String[] ConstraintLayoutChildAttrs = {
            "android_maxHeight",
            "android_maxWidth",
            "android_minHeight",
            "android_minWidth",
            "android_orientation",
            "barrierAllowsGoneWidgets",
            "barrierDirection",
            "chainUseRtl",
            "constraintSet",
            "constraint_referenced_ids",
            "layout_constrainedHeight",
            "layout_constrainedWidth",
            "layout_constraintBaseline_creator",
            "layout_constraintBaseline_toBaselineOf",
            "layout_constraintBottom_creator",
            "layout_constraintBottom_toBottomOf",
            "layout_constraintBottom_toTopOf",
            "layout_constraintCircle",
            "layout_constraintCircleAngle",
            "layout_constraintCircleRadius",
            "layout_constraintDimensionRatio",
            "layout_constraintEnd_toEndOf",
            "layout_constraintEnd_toStartOf",
            "layout_constraintGuide_begin",
            "layout_constraintGuide_end",
            "layout_constraintGuide_percent",
            "layout_constraintHeight_default",
            "layout_constraintHeight_max",
            "layout_constraintHeight_min",
            "layout_constraintHeight_percent",
            "layout_constraintHorizontal_bias",
            "layout_constraintHorizontal_chainStyle",
            "layout_constraintHorizontal_weight",
            "layout_constraintLeft_creator",
            "layout_constraintLeft_toLeftOf",
            "layout_constraintLeft_toRightOf",
            "layout_constraintRight_creator",
            "layout_constraintRight_toLeftOf",
            "layout_constraintRight_toRightOf",
            "layout_constraintStart_toEndOf",
            "layout_constraintStart_toStartOf",
            "layout_constraintTop_creator",
            "layout_constraintTop_toBottomOf",
            "layout_constraintTop_toTopOf",
            "layout_constraintVertical_bias",
            "layout_constraintVertical_chainStyle",
            "layout_constraintVertical_weight",
            "layout_constraintWidth_default",
            "layout_constraintWidth_max",
            "layout_constraintWidth_min",
            "layout_constraintWidth_percent",
            "layout_editor_absoluteX",
            "layout_editor_absoluteY",
            "layout_goneMarginBottom",
            "layout_goneMarginEnd",
            "layout_goneMarginLeft",
            "layout_goneMarginRight",
            "layout_goneMarginStart",
            "layout_goneMarginTop",
            "layout_optimizationLevel"
    };
    /**
     * android_button with its unprefixed buttonTint and buttonTintMode pair.
     */
    public static final String[] CompoundButtonAttrs = {
            "android_button",
            "buttonTint",
            "buttonTintMode"
    };
    /**
     * Lists alpha twice, once prefixed and once not, together with android_color; alpha sorts
     * before android_alpha because l precedes n.
     */
    public static final String[] ColorStateAttrs = {
            "alpha",
            "android_alpha",
            "android_color"
    };
    /**
     * Thirteen names: min width and height in android_ form, card background colour, corner
     * radius, elevation and max elevation, two padding flags, then contentPadding plus one variant
     * for each of the four sides.
     */
    public static final String[] CardViewAttrs = {
            "android_minHeight",
            "android_minWidth",
            "cardBackgroundColor",
            "cardCornerRadius",
            "cardElevation",
            "cardMaxElevation",
            "cardPreventCornerOverlap",
            "cardUseCompatPadding",
            "contentPadding",
            "contentPaddingBottom",
            "contentPaddingLeft",
            "contentPaddingRight",
            "contentPaddingTop"
    };
    /**
     * Holds only allowStacking.
     */
    public static final String[] StackingAttrs = {
            "allowStacking"
    };
    /**
     * Theme-wide names: action bar and action mode styles and drawables, alert and dialog
     * settings, button and widget styles, colour roles, list and panel sizes, text appearances,
     * tooltip colours and window size flags. Only android_windowAnimationStyle and
     * android_windowIsFloating carry the prefix. dropDownListViewStyle comes before
     * dropdownListPreferredItemHeight because D sorts ahead of d.
     */
    public static final String[] AppCompatThemeAttrs = {
            "actionBarDivider",
            "actionBarItemBackground",
            "actionBarPopupTheme",
            "actionBarSize",
            "actionBarSplitStyle",
            "actionBarStyle",
            "actionBarTabBarStyle",
            "actionBarTabStyle",
            "actionBarTabTextStyle",
            "actionBarTheme",
            "actionBarWidgetTheme",
            "actionButtonStyle",
            "actionDropDownStyle",
            "actionMenuTextAppearance",
            "actionMenuTextColor",
            "actionModeBackground",
            "actionModeCloseButtonStyle",
            "actionModeCloseDrawable",
            "actionModeCopyDrawable",
            "actionModeCutDrawable",
            "actionModeFindDrawable",
            "actionModePasteDrawable",
            "actionModePopupWindowStyle",
            "actionModeSelectAllDrawable",
            "actionModeShareDrawable",
            "actionModeSplitBackground",
            "actionModeStyle",
            "actionModeWebSearchDrawable",
            "actionOverflowButtonStyle",
            "actionOverflowMenuStyle",
            "activityChooserViewStyle",
            "alertDialogButtonGroupStyle",
            "alertDialogCenterButtons",
            "alertDialogStyle",
            "alertDialogTheme",
            "android_windowAnimationStyle",
            "android_windowIsFloating",
            "autoCompleteTextViewStyle",
            "borderlessButtonStyle",
            "buttonBarButtonStyle",
            "buttonBarNegativeButtonStyle",
            "buttonBarNeutralButtonStyle",
            "buttonBarPositiveButtonStyle",
            "buttonBarStyle",
            "buttonStyle",
            "buttonStyleSmall",
            "checkboxStyle",
            "checkedTextViewStyle",
            "colorAccent",
            "colorBackgroundFloating",
            "colorButtonNormal",
            "colorControlActivated",
            "colorControlHighlight",
            "colorControlNormal",
            "colorError",
            "colorPrimary",
            "colorPrimaryDark",
            "colorSwitchThumbNormal",
            "controlBackground",
            "dialogCornerRadius",
            "dialogPreferredPadding",
            "dialogTheme",
            "dividerHorizontal",
            "dividerVertical",
            "dropDownListViewStyle",
            "dropdownListPreferredItemHeight",
            "editTextBackground",
            "editTextColor",
            "editTextStyle",
            "homeAsUpIndicator",
            "imageButtonStyle",
            "listChoiceBackgroundIndicator",
            "listDividerAlertDialog",
            "listMenuViewStyle",
            "listPopupWindowStyle",
            "listPreferredItemHeight",
            "listPreferredItemHeightLarge",
            "listPreferredItemHeightSmall",
            "listPreferredItemPaddingLeft",
            "listPreferredItemPaddingRight",
            "panelBackground",
            "panelMenuListTheme",
            "panelMenuListWidth",
            "popupMenuStyle",
            "popupWindowStyle",
            "radioButtonStyle",
            "ratingBarStyle",
            "ratingBarStyleIndicator",
            "ratingBarStyleSmall",
            "searchViewStyle",
            "seekBarStyle",
            "selectableItemBackground",
            "selectableItemBackgroundBorderless",
            "spinnerDropDownItemStyle",
            "spinnerStyle",
            "switchStyle",
            "textAppearanceLargePopupMenu",
            "textAppearanceListItem",
            "textAppearanceListItemSecondary",
            "textAppearanceListItemSmall",
            "textAppearancePopupMenuHeader",
            "textAppearanceSearchResultSubtitle",
            "textAppearanceSearchResultTitle",
            "textAppearanceSmallPopupMenu",
            "textColorAlertDialogListItem",
            "textColorSearchUrl",
            "toolbarNavigationButtonStyle",
            "toolbarStyle",
            "tooltipForegroundColor",
            "tooltipFrameBackground",
            "viewInflaterClass",
            "windowActionBar",
            "windowActionBarOverlay",
            "windowActionModeOverlay",
            "windowFixedHeightMajor",
            "windowFixedHeightMinor",
            "windowFixedWidthMajor",
            "windowFixedWidthMinor",
            "windowMinWidthMajor",
            "windowMinWidthMinor",
            "windowNoTitle"
    };
    /**
     * android_textAppearance, five autoSize names for type, min and max size, step granularity and
     * preset sizes, then the two baseline distances, lineHeight, fontFamily and textAllCaps.
     */
    public static final String[] TextHelperAttrs = {
            "android_textAppearance",
            "autoSizeMaxTextSize",
            "autoSizeMinTextSize",
            "autoSizePresetSizes",
            "autoSizeStepGranularity",
            "autoSizeTextType",
            "firstBaselineToTopHeight",
            "fontFamily",
            "lastBaselineToBottomHeight",
            "lineHeight",
            "textAllCaps"
    };
    /**
     * Drawable names for six sides (top, bottom, left, right, start, end) plus
     * android_textAppearance, which TextHelperAttrs also holds.
     */
    public static final String[] TextViewDrawableAttrs = {
            "android_drawableBottom",
            "android_drawableEnd",
            "android_drawableLeft",
            "android_drawableRight",
            "android_drawableStart",
            "android_drawableTop",
            "android_textAppearance"
    };
    /**
     * android_thumb plus tickMark with its tickMarkTint and tickMarkTintMode pair.
     */
    public static final String[] SeekBarAttrs = {
            "android_thumb",
            "tickMark",
            "tickMarkTint",
            "tickMarkTintMode"
    };
    /**
     * android_src and srcCompat as separate entries, together with tint and tintMode.
     */
    public static final String[] ImageViewAttrs = {
            "android_src",
            "srcCompat",
            "tint",
            "tintMode"
    };
    /**
     * Four android_ names: a drawable, from and to ids, and a reversible flag.
     */
    public static final String[] TransitionAttrs = {
            "android_drawable",
            "android_fromId",
            "android_reversible",
            "android_toId"
    };
    /**
     * A drawable and an id, both in android_ form, and both also present in TransitionAttrs or
     * other groups.
     */
    public static final String[] DrawableIdAttrs = {
            "android_drawable",
            "android_id"
    };
    /**
     * Holds the same six names in the same order as AnimationDrawableAttrs, but it is a separate
     * array object, so a change to one list does not reach the other.
     */
    public static final String[] DrawableFadeAttrs = {
            "android_constantSize",
            "android_dither",
            "android_enterFadeDuration",
            "android_exitFadeDuration",
            "android_variablePadding",
            "android_visible"
    };
    /**
     * android_layout together with unprefixed layouts for the button panel, the list, list items
     * and single- and multi-choice rows, plus buttonIconDimen and showTitle.
     */
    public static final String[] AlertDialogAttrs = {
            "android_layout",
            "buttonIconDimen",
            "buttonPanelSideLayout",
            "listItemLayout",
            "listLayout",
            "multiChoiceItemLayout",
            "showTitle",
            "singleChoiceItemLayout"
    };
    /**
     * An overflow button drawable and an initial activity count.
     */
    public static final String[] ActivityChooserViewAttrs = {
            "expandActivityOverflowButtonDrawable",
            "initialActivityCount"
    };
    /**
     * background, backgroundSplit, height, subtitleTextStyle and titleTextStyle also appear in
     * ActionBarAttrs; closeItemLayout is the only name that belongs to this group alone.
     */
    public static final String[] ActionModeAttrs = {
            "background",
            "backgroundSplit",
            "closeItemLayout",
            "height",
            "subtitleTextStyle",
            "titleTextStyle"
    };
    /**
     * A zero-length array, so a loop over it runs no iterations; unlike null, it can be iterated
     * without a check.
     */
    public static final String[] EmptyAttrs = new String[]{};
    /**
     * Holds only android_minWidth, which also appears in CardViewAttrs and both constraint-layout
     * groups.
     */
    public static final String[] MinWidthAttrs = {
            "android_minWidth"
    };
    /**
     * Holds only android_layout_gravity.
     */
    public static final String[] GravityAttrs = {
            "android_layout_gravity"
    };
    /**
     * Twenty-nine names: three background variants, the contentInset family shared with
     * ToolbarAttrs, navigation, home, icon, logo and progress names, and title and subtitle with
     * their text styles. homeAsUpIndicator also appears in AppCompatThemeAttrs.
     */
    public static final String[] ActionBarAttrs = {
            "background",
            "backgroundSplit",
            "backgroundStacked",
            "contentInsetEnd",
            "contentInsetEndWithActions",
            "contentInsetLeft",
            "contentInsetRight",
            "contentInsetStart",
            "contentInsetStartWithNavigation",
            "customNavigationLayout",
            "displayOptions",
            "divider",
            "elevation",
            "height",
            "hideOnContentScroll",
            "homeAsUpIndicator",
            "homeLayout",
            "icon",
            "indeterminateProgressStyle",
            "itemPadding",
            "logo",
            "navigationMode",
            "popupTheme",
            "progressBarPadding",
            "progressBarStyle",
            "subtitle",
            "subtitleTextStyle",
            "title",
            "titleTextStyle"
    };
}
