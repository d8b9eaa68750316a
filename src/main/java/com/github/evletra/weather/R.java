package com.github.evletra.weather;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int angle = 2130903088;
        public static final int fadeOutTime = 2130903187;
        public static final int font = 2130903190;
        public static final int fontProviderAuthority = 2130903192;
        public static final int fontProviderCerts = 2130903193;
        public static final int fontProviderFetchStrategy = 2130903194;
        public static final int fontProviderFetchTimeout = 2130903195;
        public static final int fontProviderPackage = 2130903196;
        public static final int fontProviderQuery = 2130903197;
        public static final int fontStyle = 2130903198;
        public static final int fontWeight = 2130903200;
        public static final int fps = 2130903201;
        public static final int lifeTime = 2130903290;
        public static final int numParticles = 2130903363;
        public static final int orientationMode = 2130903368;
        public static final int startingWeather = 2130903438;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034195;
        public static final int notification_icon_bg_color = 2131034196;
        public static final int ripple_material_light = 2131034208;
        public static final int secondary_text_default_material_light = 2131034210;

        private color() {
        }
    }

    public static final class dimen {
        public static final int big_confetti_size = 2131099726;
        public static final int compat_button_inset_horizontal_material = 2131099731;
        public static final int compat_button_inset_vertical_material = 2131099732;
        public static final int compat_button_padding_horizontal_material = 2131099733;
        public static final int compat_button_padding_vertical_material = 2131099734;
        public static final int compat_control_corner_material = 2131099735;
        public static final int confetti_default_elevation = 2131099738;
        public static final int default_confetti_size = 2131099740;
        public static final int default_explosion_radius = 2131099741;
        public static final int default_velocity_fast = 2131099742;
        public static final int default_velocity_normal = 2131099743;
        public static final int default_velocity_slow = 2131099744;
        public static final int notification_action_icon_size = 2131099762;
        public static final int notification_action_text_size = 2131099763;
        public static final int notification_big_circle_margin = 2131099764;
        public static final int notification_content_margin_start = 2131099765;
        public static final int notification_large_icon_height = 2131099766;
        public static final int notification_large_icon_width = 2131099767;
        public static final int notification_main_column_padding_top = 2131099768;
        public static final int notification_media_narrow_margin = 2131099769;
        public static final int notification_right_icon_size = 2131099770;
        public static final int notification_right_side_padding_top = 2131099771;
        public static final int notification_small_icon_background_padding = 2131099772;
        public static final int notification_small_icon_size_as_large = 2131099773;
        public static final int notification_subtext_size = 2131099774;
        public static final int notification_top_pad = 2131099775;
        public static final int notification_top_pad_large_text = 2131099776;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165348;
        public static final int notification_bg = 2131165349;
        public static final int notification_bg_low = 2131165350;
        public static final int notification_bg_low_normal = 2131165351;
        public static final int notification_bg_low_pressed = 2131165352;
        public static final int notification_bg_normal = 2131165353;
        public static final int notification_bg_normal_pressed = 2131165354;
        public static final int notification_icon_background = 2131165355;
        public static final int notification_template_icon_bg = 2131165356;
        public static final int notification_template_icon_low_bg = 2131165357;
        public static final int notification_tile_bg = 2131165358;
        public static final int notify_panel_notification_icon_bg = 2131165359;
        public static final int rain = 2131165363;
        public static final int snow = 2131165370;

        private drawable() {
        }
    }

    public static final class id {
        public static final int DISABLE = 2131230722;
        public static final int ENABLE = 2131230723;
        public static final int RAIN = 2131230728;
        public static final int SNOW = 2131230730;
        public static final int SUN = 2131230731;
        public static final int action_container = 2131230774;
        public static final int action_divider = 2131230776;
        public static final int action_image = 2131230777;
        public static final int action_text = 2131230783;
        public static final int actions = 2131230784;
        public static final int async = 2131230796;
        public static final int blocking = 2131230806;
        public static final int chronometer = 2131230881;
        public static final int forever = 2131230927;
        public static final int icon = 2131230949;
        public static final int icon_group = 2131230950;
        public static final int info = 2131230959;
        public static final int italic = 2131230964;
        public static final int line1 = 2131230975;
        public static final int line3 = 2131230976;
        public static final int normal = 2131230991;
        public static final int notification_background = 2131230992;
        public static final int notification_main_column = 2131230993;
        public static final int notification_main_column_container = 2131230994;
        public static final int right_icon = 2131231026;
        public static final int right_side = 2131231027;
        public static final int tag_transition_group = 2131231075;
        public static final int text = 2131231079;
        public static final int text2 = 2131231080;
        public static final int time = 2131231090;
        public static final int title = 2131231091;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296263;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427392;
        public static final int notification_action_tombstone = 2131427393;
        public static final int notification_template_custom_big = 2131427400;
        public static final int notification_template_icon_group = 2131427401;
        public static final int notification_template_part_chronometer = 2131427405;
        public static final int notification_template_part_time = 2131427406;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623965;
        public static final int status_bar_notification_info_overflow = 2131624151;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689716;
        public static final int TextAppearance_Compat_Notification_Info = 2131689717;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689719;
        public static final int TextAppearance_Compat_Notification_Time = 2131689722;
        public static final int TextAppearance_Compat_Notification_Title = 2131689724;
        public static final int Widget_Compat_NotificationActionContainer = 2131689834;
        public static final int Widget_Compat_NotificationActionText = 2131689835;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130903192, 2130903193, 2130903194, 2130903195, 2130903196, 2130903197};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903190, 2130903198, 2130903199, 2130903200, 2130903508};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int WeatherView_angle = 0;
        public static final int WeatherView_fadeOutTime = 1;
        public static final int WeatherView_fps = 2;
        public static final int WeatherView_lifeTime = 3;
        public static final int WeatherView_numParticles = 4;
        public static final int WeatherView_orientationMode = 5;
        public static final int WeatherView_startingWeather = 6;
        public static final int[] WeatherView = new int[]{2130903088, 2130903187, 2130903201, 2130903290, 2130903363, 2130903368, 2130903438};

        private styleable() {
        }
    }

}
