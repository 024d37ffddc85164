package com.example.animatedexpandablelistview;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02008f;
    }
    public static final class id {
        public static final int listView=0x7f0b0063;
        public static final int textHint=0x7f0b0182;
        public static final int textTitle=0x7f0b0152;
    }
    public static final class layout {
        public static final int activity_main=0x7f030012;
        public static final int group_item=0x7f030064;
        public static final int list_item=0x7f030084;
    }
    public static final class string {
        public static final int action_settings=0x7f0d0000;
        public static final int app_name=0x7f0d0001;
        public static final int hello_world=0x7f0d0019;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0e0005;
        public static final int AppTheme=0x7f0e0006;
    }
}
