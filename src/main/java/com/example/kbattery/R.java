package com.example.kbattery;

public final class R {
    private R() {}

    public static final class anim {

        public static int slide_in_bottom = 0x7f01002c;
        public static int slide_out_bottom = 0x7f01002d;

        private anim() {}
    }

    public static final class color {

        public static int background = 0x7f05001d;
        public static int color = 0x7f050030;
        public static int gray = 0x7f05005f;
        public static int green = 0x7f050060;
        public static int inverse_on_surface = 0x7f050063;
        public static int inverse_primary = 0x7f050064;
        public static int inverse_surface = 0x7f050065;
        public static int on_background = 0x7f0502f6;
        public static int on_primary = 0x7f0502f7;
        public static int on_primary_container = 0x7f0502f8;
        public static int on_surface = 0x7f0502f9;
        public static int on_surface_variant = 0x7f0502fa;
        public static int outline = 0x7f0502fb;
        public static int primary = 0x7f0502fc;
        public static int primary_container = 0x7f0502fd;
        public static int surface = 0x7f05030c;
        public static int surface_variant = 0x7f05030d;
        public static int switch_thumb = 0x7f05030e;
        public static int switch_thumb_off = 0x7f050315;
        public static int switch_thumb_on = 0x7f050316;
        public static int switch_track = 0x7f050317;
        public static int switch_track_off = 0x7f050318;
        public static int switch_track_on = 0x7f050319;
        public static int transparent = 0x7f05031c;

        private color() {}
    }

    public static final class drawable {

        public static int aifadian = 0x7f070078;
        public static int bilibili = 0x7f07007b;
        public static int card_background = 0x7f070084;
        public static int chatou = 0x7f070085;
        public static int circle_background = 0x7f070086;
        public static int circle_background_gray = 0x7f070087;
        public static int coolapk_png = 0x7f070088;
        public static int github = 0x7f07008e;
        public static int huishou = 0x7f07008f;
        public static int ic_home = 0x7f070099;
        public static int ic_launcher_background = 0x7f07009b;
        public static int ic_launcher_foreground = 0x7f07009c;
        public static int ic_settings = 0x7f0700a5;
        public static int icon_png = 0x7f0700a6;
        public static int k1 = 0x7f0700a8;
        public static int monster = 0x7f0700be;
        public static int mubei = 0x7f0700e4;
        public static int qq = 0x7f0700f3;
        public static int rounded_dialog_background = 0x7f0700f4;
        public static int shandian = 0x7f0700f5;
        public static int wendu = 0x7f0700f9;

        private drawable() {}
    }

    public static final class id {

        public static int bottom_navigation = 0x7f08005f;
        public static int btn_battery = 0x7f080064;
        public static int btn_daily = 0x7f080065;
        public static int btn_default = 0x7f080066;
        public static int btn_mode = 0x7f080067;
        public static int btn_more = 0x7f080068;
        public static int btn_optimization = 0x7f080069;
        public static int btn_performance = 0x7f08006a;
        public static int btn_power_saving = 0x7f08006b;
        public static int card_mode = 0x7f080070;
        public static int iv_mode_indicator = 0x7f0800f5;
        public static int ll_mode_buttons = 0x7f080102;
        public static int ll_mode_buttons2 = 0x7f080103;
        public static int main = 0x7f080105;
        public static int page_1 = 0x7f080168;
        public static int page_2 = 0x7f080169;
        public static int sv_output = 0x7f0801c3;
        public static int switch_coloros_1 = 0x7f0801c4;
        public static int switch_coloros_2 = 0x7f0801c5;
        public static int switch_coloros_3 = 0x7f0801c6;
        public static int switch_direct_power = 0x7f0801c7;
        public static int switch_game_optimization = 0x7f0801c8;
        public static int switch_memory_recycle = 0x7f0801c9;
        public static int switch_refresh_rate = 0x7f0801ca;
        public static int switch_temperature_control = 0x7f0801cb;
        public static int switch_tombstone = 0x7f0801cc;
        public static int toolbar = 0x7f0801f0;
        public static int tv_battery = 0x7f0801ff;
        public static int tv_battery_note = 0x7f080200;
        public static int tv_current_mode = 0x7f080201;
        public static int tv_mode = 0x7f080202;
        public static int tv_mode_note = 0x7f080203;
        public static int tv_more = 0x7f080204;
        public static int tv_more_note = 0x7f080205;
        public static int tv_optimization = 0x7f080206;
        public static int tv_optimization_note = 0x7f080207;
        public static int tv_output = 0x7f080208;
        public static int view_pager = 0x7f080210;

        private id() {}
    }

    public static final class layout {

        public static int activity_battery = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_mode = 0x7f0b001e;
        public static int activity_more_features = 0x7f0b001f;
        public static int activity_optimization = 0x7f0b0020;
        public static int fragment_1 = 0x7f0b0031;
        public static int fragment_2 = 0x7f0b0032;

        private layout() {}
    }

    public static final class menu {

        public static int bottom_nav_menu = 0x7f0d0000;

        private menu() {}
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;

        private mipmap() {}
    }

    public static final class string {

        public static int app_name = 0x7f10001c;
        public static int battery_life = 0x7f10001e;
        public static int mode_selection = 0x7f10009d;

        private string() {}
    }

    public static final class style {

        public static int Base_Theme_Kbattery = 0x7f110059;
        public static int CustomSwitchStyle = 0x7f110123;
        public static int ShapeAppearance_KBattery_Medium = 0x7f11015a;
        public static int Theme_Kbattery = 0x7f11022d;

        private style() {}
    }

    public static final class xml {

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;

        private xml() {}
    }
}
