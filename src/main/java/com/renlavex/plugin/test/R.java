package com.renlavex.plugin.test;

public final class R {
    private R() {

    }

    public static final class layout {
        public static final int vx_test_banner = 2131099664;
        public static final int vx_test_interstitial = 2131099665;
        public static final int vx_test_reward = 2131099666;
        public static final int vx_test_splash = 2131099667;

        private layout() {

        }
    }


    public static final class id {
        public static final int vx_test_banner_image = 2131034157;
        public static final int vx_test_btn_skip = 2131034158;
        public static final int vx_test_count_down = 2131034159;
        public static final int vx_test_interstitial_close = 2131034160;
        public static final int vx_test_interstitial_container = 2131034161;
        public static final int vx_test_interstitial_image = 2131034162;
        public static final int vx_test_loading_progress = 2131034163;
        public static final int vx_test_reward_video_container = 2131034164;
        public static final int vx_test_reward_video_view = 2131034165;
        public static final int vx_test_splash_close = 2131034166;
        public static final int vx_test_splash_container = 2131034167;
        public static final int vx_test_splash_image = 2131034168;

        private id() {

        }
    }


    public static final class drawable {
        public static final int vx_test_banner_ad = 2130968616;
        public static final int vx_test_circle_close_bg = 2130968617;
        public static final int vx_test_close = 2130968618;
        public static final int vx_test_interstitial = 2130968619;
        public static final int vx_test_skip_btn_bg = 2130968620;
        public static final int vx_test_splash_landscape = 2130968621;
        public static final int vx_test_splash_portrait = 2130968622;
        public static final int vx_test_video_bg = 2130968623;
        public static final int vx_test_video_card = 2130968624;

        private drawable() {

        }
    }
}
