package com.google.android.gms.appindexing;

public final class R
{
    public static final class string
    {
        public static final int place_autocomplete_clear_button = 2131165228;
        public static final int place_autocomplete_search_hint = 2131165229;
        public static final int common_google_play_services_enable_button = 2131165200;
        public static final int common_google_play_services_enable_text = 2131165201;
        public static final int common_google_play_services_enable_title = 2131165202;
        public static final int common_google_play_services_install_button = 2131165203;
        public static final int common_google_play_services_install_text_phone = 2131165204;
        public static final int common_google_play_services_install_text_tablet = 2131165205;
        public static final int common_google_play_services_install_title = 2131165206;
        public static final int common_google_play_services_invalid_account_text = 2131165207;
        public static final int common_google_play_services_invalid_account_title = 2131165208;
        public static final int common_google_play_services_network_error_text = 2131165209;
        public static final int common_google_play_services_network_error_title = 2131165210;
        public static final int common_google_play_services_notification_ticker = 2131165211;
        public static final int common_google_play_services_restricted_profile_text = 2131165212;
        public static final int common_google_play_services_restricted_profile_title = 2131165213;
        public static final int common_google_play_services_sign_in_failed_text = 2131165214;
        public static final int common_google_play_services_sign_in_failed_title = 2131165215;
        public static final int common_google_play_services_unknown_issue = 2131165216;
        public static final int common_google_play_services_unsupported_text = 2131165217;
        public static final int common_google_play_services_unsupported_title = 2131165218;
        public static final int common_google_play_services_update_button = 2131165219;
        public static final int common_google_play_services_update_text = 2131165220;
        public static final int common_google_play_services_update_title = 2131165221;
        public static final int common_google_play_services_updating_text = 2131165222;
        public static final int common_google_play_services_updating_title = 2131165223;
        public static final int common_google_play_services_wear_update_text = 2131165224;
        public static final int common_open_on_phone = 2131165225;
        public static final int common_signin_button_text = 2131165226;
        public static final int common_signin_button_text_long = 2131165227;
        public static final int common_google_play_services_api_unavailable_text = 2131165199;
        public static final int auth_google_play_services_client_facebook_display_name = 2131165262;
        public static final int auth_google_play_services_client_google_display_name = 2131165263;
    }

    public static final class raw
    {
        public static final int gtm_analytics = 2131099648;
    }

    public static final class id
    {
        public static final int place_autocomplete_prediction_primary_text = 2131558743;
        public static final int place_autocomplete_prediction_secondary_text = 2131558744;
        public static final int place_autocomplete_search_button = 2131558737;
        public static final int place_autocomplete_search_input = 2131558738;
        public static final int place_autocomplete_clear_button = 2131558739;
        public static final int place_autocomplete_powered_by_google = 2131558741;
        public static final int place_autocomplete_separator = 2131558740;
        public static final int place_autocomplete_progress = 2131558742;
        public static final int adjust_width = 2131558423;
        public static final int adjust_height = 2131558422;
        public static final int none = 2131558414;
        public static final int hybrid = 2131558424;
        public static final int satellite = 2131558425;
        public static final int normal = 2131558410;
        public static final int terrain = 2131558426;
        public static final int standard = 2131558433;
        public static final int wrap_content = 2131558440;
        public static final int wide = 2131558434;
        public static final int icon_only = 2131558432;
        public static final int auto = 2131558435;
        public static final int light = 2131558437;
        public static final int dark = 2131558436;
    }

    public static final class attr
    {
        public static final int cameraBearing = 2130772015;
        public static final int cameraTargetLat = 2130772016;
        public static final int cameraTargetLng = 2130772017;
        public static final int cameraTilt = 2130772018;
        public static final int cameraZoom = 2130772019;
        public static final int mapType = 2130772014;
        public static final int uiCompass = 2130772021;
        public static final int uiRotateGestures = 2130772022;
        public static final int uiScrollGestures = 2130772023;
        public static final int uiTiltGestures = 2130772024;
        public static final int uiZoomControls = 2130772025;
        public static final int uiZoomGestures = 2130772026;
        public static final int useViewLifecycle = 2130772027;
        public static final int zOrderOnTop = 2130772028;
        public static final int uiMapToolbar = 2130772029;
        public static final int ambientEnabled = 2130772030;
        public static final int liteMode = 2130772020;
        public static final int imageAspectRatio = 2130772012;
        public static final int imageAspectRatioAdjust = 2130772011;
        public static final int circleCrop = 2130772013;
        public static final int buttonSize = 2130772054;
        public static final int colorScheme = 2130772055;
        public static final int scopeUris = 2130772056;
    }

    public static final class styleable
    {
        public static final int[] MapAttrs = {2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030};
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_liteMode = 6;
        public static final int[] LoadingImageView = {2130772011, 2130772012, 2130772013};
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] SignInButton = {2130772054, 2130772055, 2130772056};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class style
    {
    }

    public static final class color
    {
        public static final int place_autocomplete_search_text = 2131493083;
        public static final int place_autocomplete_search_hint = 2131493082;
        public static final int place_autocomplete_prediction_secondary_text = 2131493081;
        public static final int place_autocomplete_prediction_primary_text = 2131493079;
        public static final int place_autocomplete_prediction_primary_text_highlight = 2131493080;
        public static final int place_autocomplete_separator = 2131493084;
        public static final int common_action_bar_splitter = 2131493040;
        public static final int common_google_signin_btn_text_dark_default = 2131493041;
        public static final int common_google_signin_btn_text_dark_focused = 2131493043;
        public static final int common_google_signin_btn_text_dark_disabled = 2131493042;
        public static final int common_google_signin_btn_text_dark_pressed = 2131493044;
        public static final int common_google_signin_btn_text_dark = 2131493116;
        public static final int common_google_signin_btn_text_light_default = 2131493045;
        public static final int common_google_signin_btn_text_light_focused = 2131493047;
        public static final int common_google_signin_btn_text_light_disabled = 2131493046;
        public static final int common_google_signin_btn_text_light_pressed = 2131493048;
        public static final int common_google_signin_btn_text_light = 2131493117;
        public static final int common_plus_signin_btn_text_dark_default = 2131493049;
        public static final int common_plus_signin_btn_text_dark_focused = 2131493051;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131493050;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131493052;
        public static final int common_plus_signin_btn_text_dark = 2131493118;
        public static final int common_plus_signin_btn_text_light_default = 2131493053;
        public static final int common_plus_signin_btn_text_light_focused = 2131493055;
        public static final int common_plus_signin_btn_text_light_disabled = 2131493054;
        public static final int common_plus_signin_btn_text_light_pressed = 2131493056;
        public static final int common_plus_signin_btn_text_light = 2131493119;
    }

    public static final class drawable
    {
        public static final int places_ic_search = 2130838055;
        public static final int places_ic_clear = 2130838054;
        public static final int powered_by_google_light = 2130838058;
        public static final int powered_by_google_dark = 2130838057;
        public static final int common_ic_googleplayservices = 2130837654;
        public static final int common_full_open_on_phone = 2130837633;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837637;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837636;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837635;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837638;
        public static final int common_google_signin_btn_icon_dark = 2130837634;
        public static final int common_google_signin_btn_icon_light_normal = 2130837642;
        public static final int common_google_signin_btn_icon_light_focused = 2130837641;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837640;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837643;
        public static final int common_google_signin_btn_icon_light = 2130837639;
        public static final int common_google_signin_btn_text_dark_normal = 2130837647;
        public static final int common_google_signin_btn_text_dark_focused = 2130837646;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837645;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837648;
        public static final int common_google_signin_btn_text_dark = 2130837644;
        public static final int common_google_signin_btn_text_light_normal = 2130837652;
        public static final int common_google_signin_btn_text_light_focused = 2130837651;
        public static final int common_google_signin_btn_text_light_disabled = 2130837650;
        public static final int common_google_signin_btn_text_light_pressed = 2130837653;
        public static final int common_google_signin_btn_text_light = 2130837649;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837668;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837667;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837666;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837669;
        public static final int common_plus_signin_btn_text_dark = 2130837665;
        public static final int common_plus_signin_btn_text_light_normal = 2130837673;
        public static final int common_plus_signin_btn_text_light_focused = 2130837672;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837671;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837674;
        public static final int common_plus_signin_btn_text_light = 2130837670;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837658;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837657;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837656;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837659;
        public static final int common_plus_signin_btn_icon_dark = 2130837655;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837663;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837662;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837661;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837664;
        public static final int common_plus_signin_btn_icon_light = 2130837660;
    }

    public static final class integer
    {
        public static final int google_play_services_version = 2131361793;
    }

    public static final class dimen
    {
        public static final int place_autocomplete_separator_start = 2131230806;
        public static final int place_autocomplete_button_padding = 2131230797;
        public static final int place_autocomplete_powered_by_google_height = 2131230798;
        public static final int place_autocomplete_powered_by_google_start = 2131230799;
        public static final int place_autocomplete_progress_horizontal_margin = 2131230804;
        public static final int place_autocomplete_progress_size = 2131230805;
        public static final int place_autocomplete_prediction_height = 2131230800;
        public static final int place_autocomplete_prediction_horizontal_margin = 2131230801;
        public static final int place_autocomplete_prediction_primary_text = 2131230802;
        public static final int place_autocomplete_prediction_secondary_text = 2131230803;
    }

    public static final class layout {
        public static final int place_autocomplete_fragment = 2130968662;
        public static final int place_autocomplete_item_powered_by_google = 2130968663;
        public static final int place_autocomplete_item_prediction = 2130968664;
        public static final int place_autocomplete_progress = 2130968665;
    }

}
