package tv.athena.live.framework.arch_sdk;

public final class R {
  private R() {}

  public static final class attr {
    public static final int font = 2131558461;

    public static final int fontProviderAuthority = 2131558462;

    public static final int fontProviderCerts = 2131558463;

    public static final int fontProviderFetchStrategy = 2131558464;

    public static final int fontProviderFetchTimeout = 2131558465;

    public static final int fontProviderPackage = 2131558466;

    public static final int fontProviderQuery = 2131558467;

    public static final int fontStyle = 2131558468;

    public static final int fontWeight = 2131558470;

    private attr() {}
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2130771968;

    private bool() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131623938;

    public static final int notification_icon_bg_color = 2131623939;

    public static final int ripple_material_light = 2131624011;

    public static final int secondary_text_default_material_light = 2131624013;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131689472;

    public static final int compat_button_inset_vertical_material = 2131689473;

    public static final int compat_button_padding_horizontal_material = 2131689474;

    public static final int compat_button_padding_vertical_material = 2131689475;

    public static final int compat_control_corner_material = 2131689476;

    public static final int notification_action_icon_size = 2131689479;

    public static final int notification_action_text_size = 2131689480;

    public static final int notification_big_circle_margin = 2131689481;

    public static final int notification_content_margin_start = 2131689482;

    public static final int notification_large_icon_height = 2131689483;

    public static final int notification_large_icon_width = 2131689484;

    public static final int notification_main_column_padding_top = 2131689485;

    public static final int notification_media_narrow_margin = 2131689486;

    public static final int notification_right_icon_size = 2131689487;

    public static final int notification_right_side_padding_top = 2131689488;

    public static final int notification_small_icon_background_padding = 2131689489;

    public static final int notification_small_icon_size_as_large = 2131689490;

    public static final int notification_subtext_size = 2131689491;

    public static final int notification_top_pad = 2131689492;

    public static final int notification_top_pad_large_text = 2131689493;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 2131755009;

    public static final int notification_bg = 2131755010;

    public static final int notification_bg_low = 2131755011;

    public static final int notification_bg_low_normal = 2131755012;

    public static final int notification_bg_low_pressed = 2131755013;

    public static final int notification_bg_normal = 2131755014;

    public static final int notification_bg_normal_pressed = 2131755015;

    public static final int notification_icon_background = 2131755016;

    public static final int notification_template_icon_bg = 2131755017;

    public static final int notification_template_icon_low_bg = 2131755018;

    public static final int notification_tile_bg = 2131755019;

    public static final int notify_panel_notification_icon_bg = 2131755020;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container = 2131820582;

    public static final int action_divider = 2131820583;

    public static final int action_image = 2131820584;

    public static final int action_text = 2131820585;

    public static final int actions = 2131820586;

    public static final int async = 2131820591;

    public static final int blocking = 2131820598;

    public static final int chronometer = 2131820604;

    public static final int forever = 2131820625;

    public static final int icon = 2131820632;

    public static final int icon_group = 2131820633;

    public static final int info = 2131820636;

    public static final int italic = 2131820638;

    public static final int line1 = 2131820643;

    public static final int line3 = 2131820644;

    public static final int normal = 2131820649;

    public static final int notification_background = 2131820650;

    public static final int notification_main_column = 2131820651;

    public static final int notification_main_column_container = 2131820652;

    public static final int right_icon = 2131820666;

    public static final int right_side = 2131820667;

    public static final int text = 2131820690;

    public static final int text2 = 2131820691;

    public static final int time = 2131820692;

    public static final int title = 2131820693;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131886080;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 2131951617;

    public static final int notification_action_tombstone = 2131951618;

    public static final int notification_template_custom_big = 2131951619;

    public static final int notification_template_icon_group = 2131951620;

    public static final int notification_template_part_chronometer = 2131951621;

    public static final int notification_template_part_time = 2131951622;

    private layout() {}
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2132017153;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2132082688;

    public static final int TextAppearance_Compat_Notification_Info = 2132082689;

    public static final int TextAppearance_Compat_Notification_Line2 = 2132082690;

    public static final int TextAppearance_Compat_Notification_Time = 2132082691;

    public static final int TextAppearance_Compat_Notification_Title = 2132082692;

    public static final int Widget_Compat_NotificationActionContainer = 2132082693;

    public static final int Widget_Compat_NotificationActionText = 2132082694;

    private style() {}
  }

  public static final class styleable {
    public static final int[] FontFamily = { 2131558462, 2131558463, 2131558464, 2131558465, 2131558466, 2131558467 };

    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2131558461, 2131558468, 2131558469, 2131558470, 2131558589 };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    private styleable() {}
  }
}
