package com.kd.easybarrage;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int allow_repeat=0x7f030027;
        public static final int border_color = 0x7f030043;
        public static final int line_height=0x7f030169;
        public static final int max_text_size=0x7f03017f;
        public static final int min_text_size=0x7f030182;
        public static final int random_color=0x7f0301a8;
        public static final int size=0x7f0301ce;
    }

    public static final class color {
        private color() {}

        public static final  int black =0x7f05001e;
    }

    public static final class string {
        private string() {}
        public static final int app_name=0x7f0d0048;
    }
    public static final class styleable {

        private styleable() {}

        public static final int BarrageView_allow_repeat=0;
        public static final int BarrageView_border_color =1;
        public static final int BarrageView_line_height=2;
        public static final int BarrageView_max_text_size=3;
        public static final int BarrageView_min_text_size=4;
        public static final int BarrageView_random_color=5;
        public static final int BarrageView_size=6;
        public static final int[] BarrageView = {
                0x7f030027, 0x7f030043, 0x7f030169, 0x7f03017f, 0x7f030182,
                0x7f0301a8, 0x7f0301ce
        };

    }
}
