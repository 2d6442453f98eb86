package tv.athena.live.common;

public final class R {
  private R() {}
  
  public static final class attr {
    public static final int font = 0x7f0d003d;
    public static final int fontProviderAuthority = 0x7f0d003e;
    public static final int fontProviderCerts = 0x7f0d003f;
    public static final int fontProviderFetchStrategy = 0x7f0d0040;
    public static final int fontProviderFetchTimeout = 0x7f0d0041;
    public static final int fontProviderPackage = 0x7f0d0042;
    public static final int fontProviderQuery = 0x7f0d0043;
    public static final int fontStyle = 0x7f0d0044;
    public static final int fontWeight = 0x7f0d0046;
    private attr() {}
  }
  
  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f010000;
    private bool() {}
  }
  
  public static final class color {
    public static final int notification_action_color_filter = 0x7f0e0002;
    public static final int notification_icon_bg_color = 0x7f0e0003;
    public static final int ripple_material_light = 0x7f0e004b;
    public static final int secondary_text_default_material_light = 0x7f0e004d;
    private color() {}
  }
  
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f0f0000;
    public static final int compat_button_inset_vertical_material = 0x7f0f0001;
    public static final int compat_button_padding_horizontal_material = 0x7f0f0002;
    public static final int compat_button_padding_vertical_material = 0x7f0f0003;
    public static final int compat_control_corner_material = 0x7f0f0004;
    public static final int notification_action_icon_size = 0x7f0f0007;
    public static final int notification_action_text_size = 0x7f0f0008;
    public static final int notification_big_circle_margin = 0x7f0f0009;
    public static final int notification_content_margin_start = 0x7f0f000a;
    public static final int notification_large_icon_height = 0x7f0f000b;
    public static final int notification_large_icon_width = 0x7f0f000c;
    public static final int notification_main_column_padding_top = 0x7f0f000d;
    public static final int notification_media_narrow_margin = 0x7f0f000e;
    public static final int notification_right_icon_size = 0x7f0f000f;
    public static final int notification_right_side_padding_top = 0x7f0f0010;
    public static final int notification_small_icon_background_padding = 0x7f0f0011;
    public static final int notification_small_icon_size_as_large = 0x7f0f0012;
    public static final int notification_subtext_size = 0x7f0f0013;
    public static final int notification_top_pad = 0x7f0f0014;
    public static final int notification_top_pad_large_text = 0x7f0f0015;
    private dimen() {}
  }
  
  public static final class drawable {
    public static final int notification_action_background = 0x7f100001;
    public static final int notification_bg = 0x7f100002;
    public static final int notification_bg_low = 0x7f100003;
    public static final int notification_bg_low_normal = 0x7f100004;
    public static final int notification_bg_low_pressed = 0x7f100005;
    public static final int notification_bg_normal = 0x7f100006;
    public static final int notification_bg_normal_pressed = 0x7f100007;
    public static final int notification_icon_background = 0x7f100008;
    public static final int notification_template_icon_bg = 0x7f100009;
    public static final int notification_template_icon_low_bg = 0x7f10000a;
    public static final int notification_tile_bg = 0x7f10000b;
    public static final int notify_panel_notification_icon_bg = 0x7f10000c;
    private drawable() {}
  }
  
  public static final class id {
    public static final int action_container = 0x7f110026;
    public static final int action_divider = 0x7f110027;
    public static final int action_image = 0x7f110028;
    public static final int action_text = 0x7f110029;
    public static final int actions = 0x7f11002a;
    public static final int async = 0x7f11002f;
    public static final int blocking = 0x7f110036;
    public static final int chronometer = 0x7f11003c;
    public static final int forever = 0x7f110051;
    public static final int icon = 0x7f110058;
    public static final int icon_group = 0x7f110059;
    public static final int info = 0x7f11005c;
    public static final int italic = 0x7f11005e;
    public static final int line1 = 0x7f110063;
    public static final int line3 = 0x7f110064;
    public static final int normal = 0x7f110069;
    public static final int notification_background = 0x7f11006a;
    public static final int notification_main_column = 0x7f11006b;
    public static final int notification_main_column_container = 0x7f11006c;
    public static final int right_icon = 0x7f11007a;
    public static final int right_side = 0x7f11007b;
    public static final int text = 0x7f110092;
    public static final int text2 = 0x7f110093;
    public static final int time = 0x7f110094;
    public static final int title = 0x7f110095;
    private id() {}
  }
  
  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f120000;
    private integer() {}
  }
  
  public static final class layout {
    public static final int notification_action = 0x7f130001;
    public static final int notification_action_tombstone = 0x7f130002;
    public static final int notification_template_custom_big = 0x7f130003;
    public static final int notification_template_icon_group = 0x7f130004;
    public static final int notification_template_part_chronometer = 0x7f130005;
    public static final int notification_template_part_time = 0x7f130006;
    private layout() {}
  }
  
  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f140001;
    private string() {}
  }
  
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f150000;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f150001;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f150002;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f150003;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f150004;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f150005;
    public static final int Widget_Compat_NotificationActionText = 0x7f150006;
    private style() {}
  }
  
  public static final class styleable {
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
    public static final int[] FontFamily = { 0x7f0d003e, 0x7f0d003f, 0x7f0d0040, 0x7f0d0041, 0x7f0d0042, 0x7f0d0043 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = { 
    0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0d003d, 0x7f0d0044, 0x7f0d0045, 
    0x7f0d0046, 0x7f0d00bd };
    private styleable() {}
  }
}
