package com.lantalio.atom.bus;

// Holds the nested styleable resource index constants for the view attributes of this package.
public final class R {

    public static final class styleable {

        public static final int AutoScaleTextView_maxTextSize = 1;
        public static final int AutoScaleTextView_minTextSize = 0;

        public static final int AutoWrapLayout_etc_layout = 1;
        public static final int AutoWrapLayout_max_line = 0;

        public static final int BizRecTag_backgroundType = 0;

        public static final int BusMenuItemLayout_android_singleLine = 3;
        public static final int BusMenuItemLayout_android_text = 2;
        public static final int BusMenuItemLayout_android_textColor = 1;
        public static final int BusMenuItemLayout_android_textSize = 0;
        public static final int BusMenuItemLayout_bottomLine = 6;
        public static final int BusMenuItemLayout_checkIcon = 4;
        public static final int BusMenuItemLayout_checkIconPadding = 5;

        public static final int ClearableEditText_android_textSize = 0;
        public static final int ClearableEditText_android_textStyle = 1;
        public static final int ClearableEditText_deleteEnabled = 2;
        public static final int ClearableEditText_textSizeHint = 3;
        public static final int ClearableEditText_textStyleHint = 4;

        public static final int DashedLine_android_color = 1;
        public static final int DashedLine_android_orientation = 0;

        public static final int DatePicker_endYear = 1;
        public static final int DatePicker_maxDate = 3;
        public static final int DatePicker_minDate = 2;
        public static final int DatePicker_startYear = 0;

        public static final int FilterListChoice_datas = 0;
        public static final int FilterListChoice_issinglechoice = 1;

        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_useDefaultMargins = 3;

        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_layout_column = 9;
        public static final int GridLayout_Layout_layout_columnSpan = 10;
        public static final int GridLayout_Layout_layout_gravity = 11;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;

        public static final int HotelImageTabIndicator_hotelImageTabIndicatorStyle = 0;

        public static final int InputView_android_digits = 0;
        public static final int InputView_android_inputType = 1;
        public static final int InputView_heightEqual = 4;
        public static final int InputView_inputGravity = 8;
        public static final int InputView_inputLabel = 2;
        public static final int InputView_isPwd = 9;
        public static final int InputView_rightSpaceNum = 7;
        public static final int InputView_textHinit = 3;
        public static final int InputView_textMaxLength = 6;
        public static final int InputView_widthEqual = 5;

        public static final int LeftCheckedItemView_choose_single = 0;

        public static final int LinearListView_android_entries = 0;
        public static final int LinearListView_dividerThickness = 1;

        public static final int LockRatioLayout_base = 2;
        public static final int LockRatioLayout_ratioX = 0;
        public static final int LockRatioLayout_ratioY = 1;

        public static final int OnOffButton_android_checked = 0;

        public static final int PullToRefresh_prtHeaderStyle = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

        public static final int QSeekBar_backgroundBar = 0;
        public static final int QSeekBar_handler = 1;
        public static final int QSeekBar_selected = 2;

        public static final int QunarTable_bannerBackground = 4;
        public static final int QunarTable_bannerTextLeftOne = 0;
        public static final int QunarTable_bannerTextLeftTwo = 1;
        public static final int QunarTable_bannertextLeftFour = 3;
        public static final int QunarTable_bannertextLeftThree = 2;

        public static final int RankView_android_numStars = 2;
        public static final int RankView_android_padding = 0;
        public static final int RankView_android_rating = 3;
        public static final int RankView_android_src = 1;
        public static final int RankView_android_stepSize = 4;

        public static final int RoundCornerImageView_cornerRadius = 0;

        public static final int RoundProgressBar_current_progress = 6;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_showStyle = 10;
        public static final int RoundProgressBar_startAngle = 7;
        public static final int RoundProgressBar_style = 9;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 8;
        public static final int RoundProgressBar_textSize = 4;

        public static final int SFImageView_disabledColor = 3;
        public static final int SFImageView_haloRadius = 0;
        public static final int SFImageView_normalColor = 1;
        public static final int SFImageView_pressedColor = 2;

        public static final int SegmentedControl_segmentedNames = 0;

        public static final int ShrinkTextView_ems = 0;

        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;

        public static final int SlidingUpPanelLayout_actionView = 5;
        public static final int SlidingUpPanelLayout_collapsedHeight = 0;
        public static final int SlidingUpPanelLayout_dragView = 4;
        public static final int SlidingUpPanelLayout_fadeColor = 2;
        public static final int SlidingUpPanelLayout_flingVelocity = 3;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;

        public static final int TabIndicator_tabIndicatorStyle = 0;

        public static final int VersatilityItem_hint = 5;
        public static final int VersatilityItem_itemMode = 0;
        public static final int VersatilityItem_location = 1;
        public static final int VersatilityItem_showTailImg = 2;
        public static final int VersatilityItem_tailImg = 3;
        public static final int VersatilityItem_title = 4;

        public static final int atom_bus_ItemLayout_android_singleLine = 3;
        public static final int atom_bus_ItemLayout_android_text = 2;
        public static final int atom_bus_ItemLayout_android_textColor = 1;
        public static final int atom_bus_ItemLayout_android_textSize = 0;
        public static final int atom_bus_ItemLayout_atom_bus_arrow = 7;
        public static final int atom_bus_ItemLayout_atom_bus_arrowWeight = 8;
        public static final int atom_bus_ItemLayout_atom_bus_icon = 5;
        public static final int atom_bus_ItemLayout_atom_bus_iconMargin = 6;
        public static final int atom_bus_ItemLayout_atom_bus_rightText = 9;
        public static final int atom_bus_ItemLayout_atom_bus_rightTextHint = 10;
        public static final int atom_bus_ItemLayout_atom_bus_titleWeight = 4;

        public static final int choiceView_isMultipleChoice = 1;
        public static final int choiceView_selectedDrawable = 0;

        public static final int pub_fresco_GenericDraweeView_pub_fresco_actualImageScaleType = 11;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_backgroundImage = 12;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_fadeDuration = 0;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_failureImage = 6;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_failureImageScaleType = 7;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_overlayImage = 13;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_placeholderImage = 2;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_placeholderImageScaleType = 3;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_pressedStateOverlayImage = 14;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_progressBarAutoRotateInterval = 10;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_progressBarImage = 8;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_progressBarImageScaleType = 9;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_retryImage = 4;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_retryImageScaleType = 5;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundAsCircle = 15;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundBottomLeft = 20;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundBottomRight = 19;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundTopLeft = 17;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundTopRight = 18;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundWithOverlayColor = 21;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundedCornerRadius = 16;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundingBorderColor = 23;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_roundingBorderWidth = 22;
        public static final int pub_fresco_GenericDraweeView_pub_fresco_viewAspectRatio = 1;

        public static final int pub_fw_PullToRefresh_pub_fw_prtHeaderStyle = 16;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrAnimationStyle = 12;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawable = 6;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawableEnd = 8;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawableStart = 7;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderBackground = 1;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderSubTextColor = 3;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderTextAppearance = 10;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderTextColor = 2;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrListViewExtrasEnabled = 14;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrMode = 4;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrOverScroll = 9;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrRefreshableViewBackground = 0;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrRotateDrawableWhilePulling = 15;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrShowIndicator = 5;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrSubHeaderTextAppearance = 11;

        public static final int pub_fw_ScrollHelper_pub_fw_ScrollHelperBottomView = 1;
        public static final int pub_fw_ScrollHelper_pub_fw_ScrollHelperPtrlv = 2;
        public static final int pub_fw_ScrollHelper_pub_fw_ScrollHelperTopView = 0;

        public static final int pub_fw_SegmentedControl_pub_fw_segmentedNames = 0;

        public static final int pub_fw_SlidingMenu_pub_fw_behindOffset = 3;
        public static final int pub_fw_SlidingMenu_pub_fw_behindScrollScale = 5;
        public static final int pub_fw_SlidingMenu_pub_fw_behindWidth = 4;
        public static final int pub_fw_SlidingMenu_pub_fw_fadeDegree = 11;
        public static final int pub_fw_SlidingMenu_pub_fw_fadeEnabled = 10;
        public static final int pub_fw_SlidingMenu_pub_fw_mode = 0;
        public static final int pub_fw_SlidingMenu_pub_fw_selectorDrawable = 13;
        public static final int pub_fw_SlidingMenu_pub_fw_selectorEnabled = 12;
        public static final int pub_fw_SlidingMenu_pub_fw_shadowDrawable = 8;
        public static final int pub_fw_SlidingMenu_pub_fw_shadowWidth = 9;
        public static final int pub_fw_SlidingMenu_pub_fw_touchModeAbove = 6;
        public static final int pub_fw_SlidingMenu_pub_fw_touchModeBehind = 7;
        public static final int pub_fw_SlidingMenu_pub_fw_viewAbove = 1;
        public static final int pub_fw_SlidingMenu_pub_fw_viewBehind = 2;

        public static final int pub_fw_SlidingUpPanelLayout_pub_fw_actionView = 5;
        public static final int pub_fw_SlidingUpPanelLayout_pub_fw_collapsedHeight = 0;
        public static final int pub_fw_SlidingUpPanelLayout_pub_fw_dragView = 4;
        public static final int pub_fw_SlidingUpPanelLayout_pub_fw_fadeColor = 2;
        public static final int pub_fw_SlidingUpPanelLayout_pub_fw_flingVelocity = 3;
        public static final int pub_fw_SlidingUpPanelLayout_pub_fw_shadowHeight = 1;

        public static final int pub_fw_WeightedLinearLayout_pub_fw_majorWeight = 0;
        public static final int pub_fw_WeightedLinearLayout_pub_fw_minorWeight = 1;

        public static final int pub_fw_tabCornerHost_android_textSize = 0;
        public static final int pub_fw_tabCornerHost_pub_fw_centerNormalBackground = 7;
        public static final int pub_fw_tabCornerHost_pub_fw_centerSelectedBackground = 4;
        public static final int pub_fw_tabCornerHost_pub_fw_leftNormalBackground = 6;
        public static final int pub_fw_tabCornerHost_pub_fw_leftSelectedBackground = 3;
        public static final int pub_fw_tabCornerHost_pub_fw_normalTextColor = 2;
        public static final int pub_fw_tabCornerHost_pub_fw_rightNormalBackground = 8;
        public static final int pub_fw_tabCornerHost_pub_fw_rightSelectedBackground = 5;
        public static final int pub_fw_tabCornerHost_pub_fw_selectedTextColor = 1;

        public static final int pub_pat_AutoScaleTextView_pub_pat_maxTextSize = 1;
        public static final int pub_pat_AutoScaleTextView_pub_pat_minTextSize = 0;

        public static final int pub_pat_DashedLine_android_color = 1;
        public static final int pub_pat_DashedLine_android_orientation = 0;

        public static final int pub_pat_InputView_android_digits = 0;
        public static final int pub_pat_InputView_android_inputType = 1;
        public static final int pub_pat_InputView_pub_pat_heightEqual = 4;
        public static final int pub_pat_InputView_pub_pat_inputGravity = 8;
        public static final int pub_pat_InputView_pub_pat_inputLabel = 2;
        public static final int pub_pat_InputView_pub_pat_isPwd = 9;
        public static final int pub_pat_InputView_pub_pat_rightSpaceNum = 7;
        public static final int pub_pat_InputView_pub_pat_textHinit = 3;
        public static final int pub_pat_InputView_pub_pat_textMaxLength = 6;
        public static final int pub_pat_InputView_pub_pat_widthEqual = 5;

        public static final int pub_pat_ItemLayout_android_singleLine = 3;
        public static final int pub_pat_ItemLayout_android_text = 2;
        public static final int pub_pat_ItemLayout_android_textColor = 1;
        public static final int pub_pat_ItemLayout_android_textSize = 0;
        public static final int pub_pat_ItemLayout_pub_pat_arrow = 7;
        public static final int pub_pat_ItemLayout_pub_pat_arrowWeight = 8;
        public static final int pub_pat_ItemLayout_pub_pat_icon = 5;
        public static final int pub_pat_ItemLayout_pub_pat_iconMargin = 6;
        public static final int pub_pat_ItemLayout_pub_pat_rightText = 9;
        public static final int pub_pat_ItemLayout_pub_pat_rightTextHint = 10;
        public static final int pub_pat_ItemLayout_pub_pat_titleWeight = 4;

        public static final int pub_pat_LeftCheckedItemView_pub_pat_choose_single = 0;

        public static final int pub_pat_OnOffButton_android_checked = 0;

        public static final int pub_pat_RoundCornerImageView_pub_pat_cornerRadius = 0;

        public static final int pub_pat_RoundProgressBar_pub_pat_current_progress = 6;
        public static final int pub_pat_RoundProgressBar_pub_pat_max = 5;
        public static final int pub_pat_RoundProgressBar_pub_pat_roundColor = 0;
        public static final int pub_pat_RoundProgressBar_pub_pat_roundProgressColor = 1;
        public static final int pub_pat_RoundProgressBar_pub_pat_roundWidth = 2;
        public static final int pub_pat_RoundProgressBar_pub_pat_showStyle = 10;
        public static final int pub_pat_RoundProgressBar_pub_pat_startAngle = 7;
        public static final int pub_pat_RoundProgressBar_pub_pat_style = 9;
        public static final int pub_pat_RoundProgressBar_pub_pat_textColor = 3;
        public static final int pub_pat_RoundProgressBar_pub_pat_textIsDisplayable = 8;
        public static final int pub_pat_RoundProgressBar_pub_pat_textSize = 4;

        public static final int pub_pat_SFImageView_pub_pat_disabledColor = 3;
        public static final int pub_pat_SFImageView_pub_pat_haloRadius = 0;
        public static final int pub_pat_SFImageView_pub_pat_normalColor = 1;
        public static final int pub_pat_SFImageView_pub_pat_pressedColor = 2;

        public static final int pub_pat_TabIndicator_pub_pat_tabIndicatorStyle = 0;

        public static final int pub_pay_ClearableEditText_android_textSize = 0;
        public static final int pub_pay_ClearableEditText_android_textStyle = 1;
        public static final int pub_pay_ClearableEditText_pub_pay_deleteEnabled = 2;
        public static final int pub_pay_ClearableEditText_pub_pay_textSizeHint = 3;
        public static final int pub_pay_ClearableEditText_pub_pay_textStyleHint = 4;

        public static final int pub_pay_EditPayView_pub_pay_contentDigits = 4;
        public static final int pub_pay_EditPayView_pub_pay_contentInputType = 3;
        public static final int pub_pay_EditPayView_pub_pay_contentLength = 5;
        public static final int pub_pay_EditPayView_pub_pay_contentTextHint = 1;
        public static final int pub_pay_EditPayView_pub_pay_contentType = 6;
        public static final int pub_pay_EditPayView_pub_pay_contenttextStyle = 2;
        public static final int pub_pay_EditPayView_pub_pay_hide_bottom_line = 10;
        public static final int pub_pay_EditPayView_pub_pay_operatorSrc = 8;
        public static final int pub_pay_EditPayView_pub_pay_operatorText = 7;
        public static final int pub_pay_EditPayView_pub_pay_operatorType = 9;
        public static final int pub_pay_EditPayView_pub_pay_titleText = 0;

        public static final int pub_pay_InputView_android_digits = 0;
        public static final int pub_pay_InputView_android_inputType = 1;
        public static final int pub_pay_InputView_pub_pay_heightEqual = 4;
        public static final int pub_pay_InputView_pub_pay_inputGravity = 8;
        public static final int pub_pay_InputView_pub_pay_inputLabel = 2;
        public static final int pub_pay_InputView_pub_pay_isPwd = 9;
        public static final int pub_pay_InputView_pub_pay_rightSpaceNum = 7;
        public static final int pub_pay_InputView_pub_pay_textHinit = 3;
        public static final int pub_pay_InputView_pub_pay_textMaxLength = 6;
        public static final int pub_pay_InputView_pub_pay_widthEqual = 5;

        public static final int pub_pay_NeedFieldPayView_pub_pay_paddingLeft = 1;
        public static final int pub_pay_NeedFieldPayView_pub_pay_titleVisibility = 0;

        public static final int pub_pay_OnOffButton_android_checked = 0;

        public static final int pub_pay_SFImageView_pub_pay_disabledColor = 3;
        public static final int pub_pay_SFImageView_pub_pay_haloRadius = 0;
        public static final int pub_pay_SFImageView_pub_pay_normalColor = 1;
        public static final int pub_pay_SFImageView_pub_pay_pressedColor = 2;

        public static final int pub_pay_SlidingUpPanelLayout_pub_pay_actionView = 5;
    }
}
