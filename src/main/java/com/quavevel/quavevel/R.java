package com.quavevel.quavevel;

/**
 * Wrapper class for the resources directory.
 */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int blink_animation = 2130771980;
  }

  public static final class color {
    private color() {}

    public static int black = 2131034145;
    public static int blue = 2131034146;
    public static int bottom_nav_colors = 2131034147;
    public static int colorAccent = 2131034166;
    public static int colorBackground = 2131034167;
    public static int colorPrimary = 2131034168;
    public static int colorPrimaryDark = 2131034169;
    public static int coloreTransparent = 2131034170;
    public static int coloreWhite = 2131034171;
    public static int gray = 2131034229;
    public static int grey_700 = 2131034230;
    public static int light_green = 2131034233;
    public static int light_red = 2131034234;
    public static int off_black = 2131034892;
    public static int off_green = 2131034893;
    public static int off_white = 2131034894;
    public static int pink = 2131034895;
    public static int ripple_light = 2131034904;
    public static int selector_radio = 2131034911;
    public static int splash_background = 2131034912;
    public static int transparent = 2131034921;
    public static int white = 2131034922;
  }

  public static final class dimen {
    private dimen() {}

    public static int button_margin = 2131099732;
    public static int default_padding = 2131099745;
    public static int large_text_size = 2131099809;
    public static int medium_text_size = 2131100235;
    public static int section_margin = 2131100449;
    public static int small_text_size = 2131100450;
    public static int text_margin = 2131100455;
    public static int toggle_button_height = 2131100456;
  }

  public static final class drawable {
    private drawable() {}

    public static int arrow_back = 2131165304;
    public static int background_off_white = 2131165307;
    public static int baseline_close_24 = 2131165308;
    public static int baseline_double_arrow_24 = 2131165309;
    public static int baseline_menu_24 = 2131165310;
    public static int baseline_play_arrow_24 = 2131165311;
    public static int button_background = 2131165320;
    public static int button_cancel = 2131165321;
    public static int button_cancel_background = 2131165322;
    public static int button_exit_background = 2131165323;
    public static int button_submit = 2131165324;
    public static int circle_background = 2131165325;
    public static int dialog_background = 2131165350;
    public static int download = 2131165351;
    public static int edittext_background = 2131165352;
    public static int edittext_underline = 2131165353;
    public static int exo_controls_next = 2131165354;
    public static int exo_controls_play = 2131165355;
    public static int exo_controls_previous = 2131165356;
    public static int gradient_background = 2131165359;
    public static int gradient_background_for_pin = 2131165360;
    public static int horizontal_image_background = 2131165361;
    public static int ic_exit = 2131165371;
    public static int ic_home = 2131165372;
    public static int ic_launcher_background = 2131165374;
    public static int ic_launcher_foreground = 2131165375;
    public static int ic_live = 2131165376;
    public static int ic_newspaper = 2131165384;
    public static int ic_placeholder = 2131165388;
    public static int ic_radio = 2131165389;
    public static int play = 2131165464;
    public static int right_arrow = 2131165465;
    public static int right_arrow_for_sample = 2131165466;
    public static int splash_background = 2131165467;
    public static int telegram = 2131165468;
    public static int webview_background = 2131165472;
    public static int whatsapp = 2131165473;
  }

  public static final class font {
    private font() {}

    public static int poppins_regular = 2131230720;
  }

  public static final class id {
    private id() {}

    public static int appBarLayout = 2131296340;
    public static int appbar = 2131296341;
    public static int btnCancel = 2131296367;
    public static int btnExit = 2131296368;
    public static int buttonTelegram = 2131296370;
    public static int buttonWhatsapp = 2131296371;
    public static int cancel_button = 2131296375;
    public static int channel_logo = 2131296385;
    public static int channel_name = 2131296386;
    public static int details_Back_button = 2131296426;
    public static int displayMainLayout = 2131296435;
    public static int download_icon = 2131296436;
    public static int drawer_layout = 2131296445;
    public static int explanationText = 2131296465;
    public static int fab_bottom_right = 2131296466;
    public static int feedbackText = 2131296468;
    public static int fullscreen_container = 2131296484;
    public static int imageView = 2131296510;
    public static int imageWhatsappId = 2131296511;
    public static int ivHorizontalImage = 2131296520;
    public static int ivHorizontalText = 2131296521;
    public static int ivIcon = 2131296522;
    public static int loading_indicator = 2131296536;
    public static int loading_indicator_home = 2131296537;
    public static int loading_indicator_tv = 2131296538;
    public static int loading_progress_bar = 2131296539;
    public static int main_layout = 2131296541;
    public static int mayLikeId = 2131296567;
    public static int message_text = 2131296570;
    public static int mobile_input = 2131296573;
    public static int mobile_number_display = 2131296574;
    public static int nav_privacy_policy_id = 2131296606;
    public static int nav_terms_and_conditions_id = 2131296607;
    public static int nav_tupdate_app_id = 2131296608;
    public static int nav_view = 2131296609;
    public static int navigation_home = 2131296617;
    public static int navigation_paper = 2131296618;
    public static int navigation_radio = 2131296619;
    public static int navigation_tv = 2131296620;
    public static int nowPlayingId = 2131296632;
    public static int now_playing_text = 2131296633;
    public static int optionA = 2131296651;
    public static int optionB = 2131296652;
    public static int optionC = 2131296653;
    public static int optionD = 2131296654;
    public static int questionText = 2131296675;
    public static int radioGroup = 2131296677;
    public static int recyclerView = 2131296680;
    public static int rvHorizontal = 2131296689;
    public static int rvVertical = 2131296690;
    public static int sample_mainLinearId = 2131296691;
    public static int sample_nameId = 2131296692;
    public static int submit_button = 2131296754;
    public static int swipeRefreshLayout = 2131296756;
    public static int thumbnailImage = 2131296787;
    public static int titleTextView = 2131296791;
    public static int toolbar = 2131296794;
    public static int top_tabs = 2131296797;
    public static int trial_banner = 2131296809;
    public static int tvAppName = 2131296811;
    public static int tvMessage = 2131296812;
    public static int tvTitle = 2131296813;
    public static int tvVerticalTitle = 2131296814;
    public static int tv_fullscreen_container = 2131296815;
    public static int viewpager = 2131296829;
    public static int web_view = 2131296832;
    public static int webview = 2131296833;
    public static int webview_container = 2131296834;
    public static int webview_progress_bar = 2131296835;
  }

  public static final class layout {
    private layout() {}

    public static int activity_details = 2131492892;
    public static int activity_item = 2131492893;
    public static int activity_live_tv_play_back = 2131492894;
    public static int activity_main = 2131492895;
    public static int activity_splash = 2131492896;
    public static int activity_video_player = 2131492897;
    public static int dialog_exit = 2131492916;
    public static int fragment_home = 2131492917;
    public static int fragment_tv = 2131492918;
    public static int item_channel = 2131492921;
    public static int item_header = 2131492922;
    public static int item_horizontal = 2131492923;
    public static int item_question = 2131492924;
    public static int item_tv = 2131492925;
    public static int item_vertical = 2131492926;
    public static int layout_mobile_dialog = 2131492927;
    public static int layout_pin_dialog = 2131492928;
    public static int nav_header = 2131492980;
    public static int post_item = 2131492996;
    public static int sample_layout = 2131492997;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 2131623936;
    public static int nav_menu = 2131623937;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;
    public static int ic_launcher_foreground = 2131689473;
    public static int ic_launcher_round = 2131689474;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131886110;
    public static int b = 2131886112;
    public static int back_button_description = 2131886113;
    public static int exit_icon_description = 2131886152;
    public static int gcm_defaultSenderId = 2131886160;
    public static int google_api_key = 2131886161;
    public static int google_app_id = 2131886162;
    public static int google_crash_reporting_api_key = 2131886163;
    public static int google_storage_bucket = 2131886164;
    public static int image_description = 2131886167;
    public static int model_test = 2131886207;
    public static int navigation_drawer_close = 2131886270;
    public static int navigation_drawer_open = 2131886271;
    public static int p = 2131886272;
    public static int practice = 2131886278;
    public static int primary = 2131886279;
    public static int project_id = 2131886280;
    public static int question_bank = 2131886281;
    public static int splash_slogan = 2131886288;
    public static int todo = 2131886290;
    public static int vertical_title = 2131886291;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131951627;
    public static int Base_Theme_AllBooksAndGuide = 2131951692;
    public static int Base_Theme_MyApplication = 2131951738;
    public static int FabRounded = 2131951909;
    public static int TabTextAppearance = 2131952023;
    public static int Theme_MyApplication = 2131952255;
    public static int Theme_MyApplication_Splash = 2131952256;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;
    public static int data_extraction_rules = 2132082689;
    public static int network_security_config = 2132082691;
  }
}
