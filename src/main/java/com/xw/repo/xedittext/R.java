package com.xw.repo.xedittext;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int x_customizeMarkerEnable = 0x7f0303e5;
        public static final int x_disableEmoji = 0x7f0303e6;
        public static final int x_iOSStyleEnable = 0x7f0303e7;
        public static final int x_separator = 0x7f0303e8;
        public static final int x_showMarkerTime = 0x7f0303e9;
    }

    public static final class drawable {
        private drawable() {}

        public static final int x_ic_clear = 0x7f0701ca;
    }

    public static final class id {
        private id() {}

        public static final int after_input = 0x7f080055;
        public static final int always = 0x7f08005a;
        public static final int before_input = 0x7f080071;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f110020;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] XEditText = { 0x7f0303e5, 0x7f0303e6, 0x7f0303e7, 0x7f0303e8, 0x7f0303e9 };
        public static final int XEditText_x_customizeMarkerEnable = 0;
        public static final int XEditText_x_disableEmoji = 1;
        public static final int XEditText_x_iOSStyleEnable = 2;
        public static final int XEditText_x_separator = 3;
        public static final int XEditText_x_showMarkerTime = 4;
    }
}
