package com.oushangfeng.marqueelayout;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int enableAlphaAnim=0x7f0300a3;

        public static final int enableScaleAnim=0x7f0300a4;

        public static final int orientation=0x7f03012b;

        public static final int scrollTime=0x7f030160;

        public static final int switchTime=0x7f030180;

    }

    public static final class id {
        private id() {}

        public static final int down=0x7f080086;

        public static final int left=0x7f0800d3;

        public static final int right=0x7f080152;

        public static final int up=0x7f0801bd;

    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher=0x7f0c0000;

    }

    public static final class styleable {
        private styleable() {}

        public static final int MarqueeLayout_enableAlphaAnim = 0;

        public static final int MarqueeLayout_enableScaleAnim = 1;

        public static final int MarqueeLayout_orientation = 2;

        public static final int MarqueeLayout_scrollTime = 3;

        public static final int MarqueeLayout_switchTime = 4;

        public static final int[] MarqueeLayout = {
			0x7f0300a3, 0x7f0300a4, 0x7f03012b, 0x7f030160,
			0x7f030180
		};
    }
}
