package com.lantalio.atom.bus;

public final class R {

    public static final class attr {
        public static final int pub_pat_autoScaleTextViewStyle=0x7f010001;
        public static final int pub_pat_showStyle = 0x7f0100e4;
        public static final int pub_pat_style = 0x7f0100e3;
        public static final int pub_pat_textIsDisplayable = 0x7f0100e2;
        public static final int pub_pat_startAngle = 0x7f0100e1;
        public static final int pub_pat_current_progress = 0x7f0100e0;
        public static final int pub_pat_max = 0x7f0100df;
        public static final int pub_pat_textSize = 0x7f0100de;
        public static final int pub_pat_textColor = 0x7f0100dd;
        public static final int pub_pat_roundWidth = 0x7f0100dc;
        public static final int pub_pat_roundProgressColor = 0x7f0100db;
        public static final int pub_pat_roundColor = 0x7f0100da;
        public static final int pub_pat_cornerRadius = 0x7f0100d9;
        public static final int pub_pat_choose_single = 0x7f0100d8;
        public static final int pub_pat_disabledColor = 0x7f0100e8;
        public static final int pub_pat_pressedColor = 0x7f0100e7;
        public static final int pub_pat_normalColor = 0x7f0100e6;
        public static final int pub_pat_haloRadius = 0x7f0100e5;
        public static final int pub_pat_arrowWeight = 0x7f0100d5;
        public static final int pub_pat_arrow = 0x7f0100d4;
        public static final int pub_pat_iconMargin = 0x7f0100d3;
        public static final int pub_pat_icon = 0x7f0100d2;
        public static final int pub_pat_titleWeight = 0x7f0100d1;
        public static final int pub_pat_isPwd = 0x7f0100d0;
        public static final int pub_pat_inputGravity = 0x7f0100cf;
        public static final int pub_pat_rightSpaceNum = 0x7f0100ce;
        public static final int pub_pat_textMaxLength = 0x7f0100cd;
        public static final int pub_pat_maxTextSize = 0x7f0100c8;
        public static final int pub_pat_widthEqual = 0x7f0100cc;
        public static final int pub_pat_heightEqual = 0x7f0100cb;
        public static final int pub_pat_textHinit = 0x7f0100ca;
        public static final int pub_pat_inputLabel = 0x7f0100c9;
        public static final int pub_pat_minTextSize = 0x7f0100c7;
        public static final int pub_pat_tabIndicatorStyle = 0x7f0100e9;



        public static final int pub_pat_rightText = 0x7f0100d6;
        public static final int pub_pat_rightTextHint = 0x7f0100d7;
        //加载失败 填充 失败图
        public static final int pub_fresco_failureImage=0x7f010082;
        public static final int pub_fresco_failureImageScaleType=0x7f010083;
        //等待图
        public static final int pub_fresco_viewAspectRatio=0x7f01007d;
        public static final int pub_fresco_placeholderImage=0x7f01007e;
        public static final int pub_fresco_placeholderImageScaleType=0x7f01007f;
        public static final int pub_fresco_retryImage=0x7f010080;
        public static final int pub_fresco_retryImageScaleType=0x7f010081;
        public static final int pub_fresco_progressBarImage=0x7f010084;
        public static final int pub_fresco_progressBarImageScaleType=0x7f010085;
        public static final int pub_fresco_progressBarAutoRotateInterval=0x7f010086;
        public static final int pub_fresco_actualImageScaleType=0x7f010087;
        public static final int pub_fresco_backgroundImage=0x7f010088;
        public static final int pub_fresco_overlayImage=0x7f010089;
        public static final int pub_fresco_pressedStateOverlayImage=0x7f01008a;
        //圆角
        public static final int pub_fresco_roundAsCircle=0x7f01008b;
        public static final int pub_fresco_roundedCornerRadius=0x7f01008c;
        public static final int pub_fresco_roundTopLeft=0x7f01008d;
        public static final int pub_fresco_roundTopRight=0x7f01008e;
        public static final int pub_fresco_roundBottomRight=0x7f01008f;
        public static final int pub_fresco_roundBottomLeft=0x7f010090;
        public static final int pub_fresco_roundWithOverlayColor=0x7f010091;
        public static final int pub_fresco_roundingBorderWidth=0x7f010092;
        public static final int pub_fresco_roundingBorderColor=0x7f010093;
        public static final int pub_fresco_fadeDuration=0x7f01007c;

        public static final int etc_layout =0x7f010005;

        // Sliding Menu
        public static final int pub_fw_behindOffset = 0x7f0100ac;
        public static final int pub_fw_behindWidth = 0x7f0100ad;
        public static final int pub_fw_behindScrollScale = 0x7f0100ae;

        public static final int pub_fw_touchModeBehind = 0x7f0100b0;

        public static final int pub_fw_touchModeAbove = 0x7f0100af;
        public static final int pub_fw_shadowWidth = 0x7f0100b2;

        public static final int pub_fw_shadowDrawable = 0x7f0100b1;
        public static final int pub_fw_fadeEnabled = 0x7f0100b3;
        public static final int pub_fw_fadeDegree = 0x7f0100b4;
        public static final int pub_fw_selectorEnabled = 0x7f0100b5;
        public static final int pub_fw_selectorDrawable = 0x7f0100b6;
        public static final int pub_fw_collapsedHeight = 0x7f0100b7;
        public static final int pub_fw_shadowHeight = 0x7f0100b8;
        public static final int pub_fw_fadeColor = 0x7f0100b9;
        public static final int pub_fw_flingVelocity = 0x7f0100ba;
        public static final int pub_fw_dragView = 0x7f0100bb;
        public static final int pub_fw_actionView = 0x7f0100bc;

        //SegmentedGroup
        public static final int pub_fw_majorWeight = 0x7f0100bd;
        public static final int pub_fw_minorWeight = 0x7f0100be;
        public static final int pub_fw_selectedTextColor = 0x7f0100bf;
        public static final int pub_fw_normalTextColor = 0x7f0100c0;
        public static final int pub_fw_leftSelectedBackground = 0x7f0100c1;
        public static final int pub_fw_centerSelectedBackground = 0x7f0100c2;
        public static final int pub_fw_rightSelectedBackground = 0x7f0100c3;
        public static final int pub_fw_centerNormalBackground = 0x7f0100c5;
        public static final int pub_fw_leftNormalBackground = 0x7f0100c4;
        public static final int pub_fw_rightNormalBackground = 0x7f0100c6;
        public static final int pub_fw_ptrMode = 0x7f010098;
        public static final int pub_fw_prtHeaderStyle = 0x7f0100a4;
        public static final int pub_fw_ptrRefreshableViewBackground = 0x7f010094;
        public static final int pub_fw_ptrHeaderBackground = 0x7f010095;
        public static final int pub_fw_ptrHeaderTextColor = 0x7f010096;
        public static final int pub_fw_ptrHeaderSubTextColor = 0x7f010097;
        public static final int pub_fw_ptrShowIndicator = 0x7f010099;
        public static final int pub_fw_ptrDrawable = 0x7f01009a;

        public static final int pub_fw_ptrDrawableStart = 0x7f01009b;
        public static final int pub_fw_ptrDrawableEnd = 0x7f01009c;
        public static final int pub_fw_ptrOverScroll = 0x7f01009d;
        public static final int pub_fw_ptrAnimationStyle = 0x7f0100a0;
        public static final int pub_fw_ptrScrollingWhileRefreshingEnabled = 0x7f0100a1;
        public static final int pub_fw_ptrListViewExtrasEnabled = 0x7f0100a2;
        public static final int pub_fw_ptrRotateDrawableWhilePulling = 0x7f0100a3;
        public static final int pub_fw_ptrHeaderTextAppearance = 0x7f01009e;
        public static final int pub_fw_ptrSubHeaderTextAppearance = 0x7f01009f;
        public static final int pub_fw_ScrollHelperTopView = 0x7f0100a5;
        public static final int pub_fw_ScrollHelperBottomView = 0x7f0100a6;
        public static final int pub_fw_ScrollHelperPtrlv = 0x7f0100a7;



        public static final int atom_bus_titleWeight = 0x7f010073; // title权占比
        public static final int atom_bus_icon = 0x7f010074;
        public static final int atom_bus_iconMargin = 0x7f010075;
        public static final int atom_bus_arrow = 0x7f010076;
        public static final int atom_bus_arrowWeight = 0x7f010077;
        public static final int atom_bus_rightText = 0x7f010078;
        public static final int atom_bus_rightTextHint = 0x7f010079;

        public static final int pub_fw_mode=0X7f0100a9;
        public static final int pub_fw_viewAbove=0X7f0100aa;
        public static final int pub_fw_viewBehind=0X7f0100ab;
        public static final int pub_fw_segmentedNames=0X7f0100a8;
        public static final int touchModeAbove=0X7f01005e;
        public static final int touchModeBehind=0X7f01005f;
        public static final int viewAbove=0X7f010059;
        public static final int viewBehind=0X7f01005a;
        public static final int behindOffset=0X7f01005b;
        public static final int behindWidth=0X7f01005c;
        public static final int behindScrollScale=0X7f01005d;
        public static final int bannerTextLeftOne = 0X7f010041;
        public static final int bannerTextLeftTwo = 0X7f010042;
        public static final int handler=0X7f01003f;
        public static final int selected=0X7f010040;
        public static final int bannertextLeftThree=0X7f010043;
        public static final int bannertextLeftFour=0X7f010044;
        public static final int bannerBackground=0X7f010045;
        public static final int textHinit = 0x7f010021;
        public static final int inputLabel = 0x7f010020;//label的值
        public static final int heightEqual=0x7f010022; //edt的高度
        public static final int widthEqual=0x7f010023;//edt的宽度
        public static final int maxTextSize=0x7f010003;//edt字体的最大值
        public static final int minTextSize=0x7f010002;

        public static final int textMaxLength = 0x7f010024;
        public static final int rightSpaceNum = 0x7f010025;
        public static final int inputGravity = 0x7f010026;
        public static final int isPwd=0x7f010027;
        public static final int checkIcon = 0x7f010007;
        public static final int checkIconPadding = 0x7f010008;
        public static final int bottomLine = 0x7f010009;//下划线
        public static final int max_line = 0x7f010004;
        public static final int textSizeHint = 0x7f01000b;
        public static final  int backgroundBar=0x7f01003e;
        public static final int textStyleHint = 0x7f01000c;
        public static final int textSize = 0x7f01004b;
        public static final int startYear=0x7f01000d;
        public static final int endYear=0x7f01000e;
        public static final int minDate=0x7f01000f;
        public static final int maxDate=0x7f010010;
        public static final int datas=0x7f010011;
        public static final int issinglechoice=0x7f010012;
        public static final int orientation=0x7f010013;
        public static final int rowCount=0x7f010014;
        public static final int columnCount=0x7f010015;
        public static final int useDefaultMargins=0x7f010016;
        public static final int alignmentMode=0x7f010017;
        public static final int rowOrderPreserved=0x7f010018;
        public static final int columnOrderPreserved=0x7f010019;
        public static final int layout_row=0x7f01001a;
        public static final int layout_rowSpan=0x7f01001b;
        public static final int layout_column=0x7f01001c;
        public static final int layout_columnSpan=0x7f01001d;
        public static final int layout_gravity=0x7f01001e;
        public static final int hotelImageTabIndicatorStyle=0x7f01001f;

        //Zhifu
        public static final int pub_pay_deleteEnabled = 0x7f0100ea;
        public static final int pub_pay_textSizeHint = 0x7f0100eb;
        public static final int pub_pay_textStyleHint = 0x7f0100ec;
        public static final int pub_pay_titleText = 0x7f0100ed;
        public static final int pub_pay_contenttextStyle = 0x7f0100ef;
        public static final int pub_pay_contentTextHint = 0x7f0100ee;
        public static final int pub_pay_contentInputType = 0x7f0100f0;
        public static final int pub_pay_contentDigits = 0x7f0100f1;
        public static final int pub_pay_contentLength = 0x7f0100f2;
        public static final int pub_pay_contentType = 0x7f0100f3;
        public static final int pub_pay_operatorText = 0x7f0100f4;
        public static final int pub_pay_operatorSrc = 0x7f0100f5;
        public static final int pub_pay_operatorType = 0x7f0100f6;
        public static final int pub_pay_hide_bottom_line = 0x7f0100f7;
        public static final int pub_pay_inputLabel = 0x7f0100f8;
        public static final int pub_pay_textHinit = 0x7f0100f9;
        public static final int pub_pay_heightEqual = 0x7f0100fa;
        public static final int pub_pay_widthEqual = 0x7f0100fb;
        public static final int pub_pay_textMaxLength = 0x7f0100fc;
        public static final int pub_pay_rightSpaceNum = 0x7f0100fd;
        public static final int pub_pay_inputGravity = 0x7f0100fe;
        public static final int pub_pay_isPwd = 0x7f0100ff;
        public static final int pub_pay_titleVisibility = 0x7f010100;
        public static final int pub_pay_paddingLeft = 0x7f010101;
        public static final int pub_pay_haloRadius = 0x7f010102;
        public static final int pub_pay_normalColor = 0x7f010103;
        public static final int pub_pay_pressedColor = 0x7f010104;
        public static final int pub_pay_disabledColor = 0x7f010105;
        public static final int pub_pay_collapsedHeight = 0x7f010106;
        public static final int pub_pay_shadowHeight = 0x7f010107;
        public static final int pub_pay_fadeColor = 0x7f010108;
        public static final int pub_pay_flingVelocity = 0x7f010109;
        public static final int pub_pay_dragView = 0x7f01010a;
        public static final int pub_pay_actionView = 0x7f01010b;

        public static final int normalTextColor=0x7f01010e;
        public static final int leftSelectedBackground=0x7f01010f;
        public static final int rightSelectedBackground=0x7f010111;
        public static final int rightNormalBackground=0x7f010114;
        public static final int leftNormalBackground=0x7f010112;


        public static final int tabIndicatorStyle=0x7f01006c;
        public static final int itemMode=0x7f01006d;
        public static final int dragView=0x7f01006a;
        public static final int actionView=0x7f01006b;
        public static final int textColor=0x7f01004a;
        public static final int tailImg=0x7f010070;
        public static final int showTailImg=0x7f01006f;
        public static final int location=0x7f01006e;
        public static final int title=0x7f010071;
        public static final int hint=0x7f010072;

        public static final int autoScaleTextViewStyle=0x7f010000;
        public static final int ptrHeaderBackground = 0x7f01002e;
        public static final int ptrHeaderTextColor = 0x7f01002f;
        public static final int ptrHeaderSubTextColor = 0x7f010030;
        public static final int mode = 0x7f010058;
        public static final int ptrDrawable = 0x7f010033;


        public static final int ptrAnimationStyle = 0x7f010039;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01003a;
        public static final int ptrListViewExtrasEnabled = 0x7f01003b;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01003c;

        public static final int ptrHeaderTextAppearance = 0x7f010037;
        public static final int ptrSubHeaderTextAppearance = 0x7f010038;

        public static final int choose_single=0x7f010028;//单选
        public static final int dividerThickness=0x7f010029;
        public static final int isMultipleChoice=0x7f01007b;


        public static final int ratioX=0x7f01002a;
        public static final int ratioY=0x7f01002b;
        public static final int base = 0x7f01002c;
        public static final int ptrRefreshableViewBackground = 0x7f01002d;
        public static final int ptrMode = 0x7f010031;
        public static final int ptrShowIndicator = 0x7f010032;
        public static final int ptrDrawableStart = 0x7f010034;
        public static final int ptrDrawableEnd = 0x7f010035;
        public static final int ptrOverScroll = 0x7f010036;
        public static final int prtHeaderStyle = 0x7f01003d;
        public static final int backgroundType = 0x7f010006;
        public static final int deleteEnabled = 0x7f01000a;

        /** 圆角*/
        public static final int cornerRadius=0x7f010046;

        public static final int roundColor = 0x7f010047;
        public static final int roundProgressColor = 0x7f010048;
        public static final int roundWidth = 0x7f010049;
        public static final int current_progress = 0x7f01004d;
        public static final int max = 0x7f01004c;
        public static final int startAngle = 0x7f01004e;
        public static final int textIsDisplayable = 0x7f01004f;
        public static final int style = 0x7f010050;
        public static final int showStyle = 0x7f010051;
        public static final int haloRadius = 0x7f010052;
        public static final   int normalColor=0x7f010053;
        public static final   int pressedColor=0x7f010054;
        public static final   int disabledColor=0x7f010055;
        public static final int segmentedNames = 0x7f010056;
        public static final int ems = 0x7f010057;
        public static final int shadowDrawable = 0x7f010060;
        public static final int shadowWidth = 0x7f010061;
        public static final int fadeEnabled = 0x7f010062;
        public static final int fadeDegree = 0x7f010063;
        public static final int selectorEnabled = 0x7f010064;
        public static final int selectorDrawable = 0x7f010065;
        public static final int collapsedHeight = 0x7f010066;
        public static final int shadowHeight = 0x7f010067;
        public static final int fadeColor = 0x7f010068;
        public static final int flingVelocity = 0x7f010069;
        public static final int selectedDrawable = 0x7f01007a;
        public static final int customKeyboard = 0x7f01010c;
        public static final int selectedTextColor = 0x7f01010d;
        public static final int centerSelectedBackground = 0x7f010110;
        public static final int centerNormalBackground = 0x7f010113;
    }
    public static final class anim {
        public static final int atom_bus_popup_bottom_in = 0x7f050000;
        public static final int atom_bus_popup_bottom_out = 0x7f050001;
        public static final int pub_fw_fade_in=0x7f050002;
        public static final int pub_fw_fade_out=0x7f050003;
        public static final int pub_fw_ptr_slide_in_from_bottom=0x7f050004;
        public static final int pub_fw_ptr_slide_in_from_top=0x7f050005;
        public static final int pub_fw_ptr_slide_out_to_bottom=0x7f050006;
        public static final int pub_fw_ptr_slide_out_to_top=0x7f050007;
        public static final int pub_fw_slide_in_right=0x7f050008;
        public static final int pub_fw_slide_out_right=0x7f050009;
        //Zhifu
        public static final int pub_pay_slide_in_left=0x7f05000e;
        public static final int pub_pay_slide_in_right=0x7f05000f;
        public static final int pub_pay_slide_out_left=0x7f050010;
        public static final int pub_pay_slide_out_right=0x7f050011;
        public static final int pub_pay_slide_out_right_medium=0x7f050012;
        public static final int pub_pay_popup_bottom_in=0x7f05000c;
        public static final int pub_pay_popup_bottom_out=0x7f05000d;
        public static final int pub_pay_fade_in=0x7f05000a;
        public static final int pub_pay_fade_out=0x7f05000b;
    }
}
