package com.renlavex.core;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int vx_core_background_gray = 2130837518;
        public static final int vx_core_dark = 2130837519;
        public static final int vx_core_light_gray = 2130837520;
        public static final int vx_core_title_blue = 2130837521;

        private color() {
        }
    }

    public static final class dimen {
        public static final int vx_common_textsize_ml = 2130903053;
        public static final int vx_common_textsize_s = 2130903054;
        public static final int vx_common_title_height = 2130903055;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int vx_core_bottom_border_bg = 2130968609;
        public static final int vx_core_corner_button = 2130968610;
        public static final int vx_core_corner_button_normal = 2130968611;
        public static final int vx_core_corner_button_pressed = 2130968612;
        public static final int vx_core_corner_gray = 2130968613;
        public static final int vx_core_dialog_corner_bg = 2130968614;
        public static final int vx_floating_icon = 2130968615;
        public static final int xg_common_close = 2130968645;

        private drawable() {
        }
    }

    public static final class id {
        public static final int vx_core_float_parent = 2131034150;
        public static final int vx_core_floating_icon = 2131034151;
        public static final int vx_core_layout_splash_container = 2131034152;
        public static final int vx_protocol_desc = 2131034153;
        public static final int vx_protocol_detail_back = 2131034154;
        public static final int vx_protocol_detail_title = 2131034155;
        public static final int vx_protocol_ok = 2131034156;
        public static final int vx_webview_wrapper = 2131034169;

        private id() {
        }
    }

    public static final class layout {
        public static final int vx_core_common_splash_layout = 2131099660;
        public static final int vx_core_floating_icon_view = 2131099661;
        public static final int vx_core_protocol_detail_view = 2131099662;
        public static final int vx_core_protocol_dialog_layout = 2131099663;

        private layout() {
        }
    }

    public static final class string {
        public static final int vx_core_ok = 2131230754;
        public static final int vx_core_privacy_title = 2131230755;
        public static final int vx_protocol_desc = 2131230756;
        public static final int vx_protocol_desc_custom = 2131230757;
        public static final int vx_protocol_private = 2131230758;
        public static final int vx_protocol_private_simple = 2131230759;
        public static final int vx_protocol_user = 2131230760;
        public static final int vx_protocol_user_simple = 2131230761;

        private string() {
        }
    }

    public static final class style {
        public static final int vx_common_divide = 2131296274;
        public static final int vx_common_title = 2131296275;
        public static final int vx_common_title_txt = 2131296276;
        public static final int vx_privacy_dialog = 2131296277;

        private style() {
        }
    }
}
