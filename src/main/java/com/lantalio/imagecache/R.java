package com.lantalio.imagecache;

public final class R {
    public static final class attr {
        public static final int pub_fresco_actualImageScaleType = 0x7f010087;
        public static final int pub_fresco_backgroundImage = 0x7f010088;
        public static final int pub_fresco_fadeDuration = 0x7f01007c;
        public static final int pub_fresco_failureImage = 0x7f010082;
        public static final int pub_fresco_failureImageScaleType = 0x7f010083;
        public static final int pub_fresco_overlayImage = 0x7f010089;
        public static final int pub_fresco_placeholderImage = 0x7f01007e;
        public static final int pub_fresco_placeholderImageScaleType = 0x7f01007f;
        public static final int pub_fresco_pressedStateOverlayImage = 0x7f01008a;
        public static final int pub_fresco_progressBarAutoRotateInterval = 0x7f010086;
        public static final int pub_fresco_progressBarImage = 0x7f010084;
        public static final int pub_fresco_progressBarImageScaleType = 0x7f010085;
        public static final int pub_fresco_retryImage = 0x7f010080;
        public static final int pub_fresco_retryImageScaleType = 0x7f010081;
        public static final int pub_fresco_roundAsCircle = 0x7f01008b;
        public static final int pub_fresco_roundBottomLeft = 0x7f010090;
        public static final int pub_fresco_roundBottomRight = 0x7f01008f;
        public static final int pub_fresco_roundTopLeft = 0x7f01008d;
        public static final int pub_fresco_roundTopRight = 0x7f01008e;
        public static final int pub_fresco_roundWithOverlayColor = 0x7f010091;
        public static final int pub_fresco_roundedCornerRadius = 0x7f01008c;
        public static final int pub_fresco_roundingBorderColor = 0x7f010093;
        public static final int pub_fresco_roundingBorderWidth = 0x7f010092;
        public static final int pub_fresco_viewAspectRatio = 0x7f01007d;
    }
    public static final class styleable {
        public static final int[] pub_fresco_GenericDraweeView = {
            0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f, 
            0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 
            0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087, 
            0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b, 
            0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f, 
            0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093
        };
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
    }
}
