/*
 * Holds view id constants by name, one static int per id. Each value has to equal the id the build
 * assigns to the same name, or any code that looks views up through these constants will miss
 * them.
 */
package unnamed;

/**
 * Wrapper class for Android {@code class R.id} ints
 */
public final class SupportIds {

  /**
   * Each field is a constant variable, a static final int with a literal initializer, so javac
   * copies its value into every class that reads it; after a value changes here, those classes
   * must be recompiled or they keep the old number.
   */
  public static final int action_bar = 2131361806;
  public static final int action_bar_activity_content = 2131361807;
  public static final int action_bar_container = 2131361808;
  public static final int action_bar_root = 2131361809;
  public static final int action_bar_spinner = 2131361810;
  public static final int action_bar_subtitle = 2131361811;
  public static final int action_bar_title = 2131361812;
  public static final int action_container = 2131361813;
  public static final int action_context_bar = 2131361814;
  public static final int action_divider = 2131361815;
  public static final int action_image = 2131361816;
  public static final int action_menu_divider = 2131361817;
  public static final int action_menu_presenter = 2131361818;
  public static final int action_mode_bar = 2131361819;
  public static final int action_mode_bar_stub = 2131361820;
  public static final int action_mode_close_button = 2131361821;
  public static final int action_text = 2131361822;
  public static final int actions = 2131361823;
  public static final int activity_chooser_view_content = 2131361824;
  /**
   * Values are all distinct and rise in declaration order, which follows the alphabetical order of
   * the names; keeping new entries in that order makes a duplicate value easy to spot, and two
   * names with one id could not be told apart in a lookup.
   */
  public static final int add = 2131361836;
  public static final int alertTitle = 2131361840;
  public static final int async = 2131361860;
  public static final int blocking = 2131361911;
  public static final int bottom = 2131361924;
  public static final int buttonPanel = 2131361958;
  public static final int checkbox = 2131362011;
  public static final int chronometer = 2131362022;
  public static final int content = 2131362052;
  public static final int contentPanel = 2131362053;
  public static final int custom = 2131362072;
  public static final int customPanel = 2131362073;
  public static final int decor_content_parent = 2131362082;
  public static final int default_activity_button = 2131362083;
  public static final int edit_query = 2131362126;
  public static final int end = 2131362134;
  public static final int expand_activities_button = 2131362152;
  public static final int expanded_menu = 2131362154;
  public static final int forever = 2131362194;
  public static final int group_divider = 2131362216;
  public static final int home = 2131362236;
  public static final int icon = 2131362244;
  public static final int icon_group = 2131362250;
  public static final int image = 2131362257;
  public static final int info = 2131362270;
  public static final int italic = 2131362281;
  public static final int left = 2131362327;
  public static final int line1 = 2131362331;
  public static final int line3 = 2131362332;
  public static final int listMode = 2131362335;
  public static final int list_item = 2131362336;
  public static final int message = 2131362382;
  public static final int multiply = 2131362442;
  public static final int none = 2131362479;
  public static final int normal = 2131362480;
  public static final int notification_background = 2131362481;
  public static final int notification_main_column = 2131362482;
  public static final int notification_main_column_container = 2131362483;
  public static final int parentPanel = 2131362514;
  public static final int progress_circular = 2131362571;
  public static final int progress_horizontal = 2131362572;
  public static final int radio = 2131362583;
  public static final int right = 2131362608;
  public static final int right_icon = 2131362609;
  public static final int right_side = 2131362610;
  public static final int screen = 2131362623;
  public static final int scrollIndicatorDown = 2131362635;
  public static final int scrollIndicatorUp = 2131362636;
  public static final int scrollView = 2131362637;
  public static final int search_badge = 2131362642;
  public static final int search_bar = 2131362643;
  public static final int search_button = 2131362644;
  public static final int search_close_btn = 2131362645;
  public static final int search_edit_frame = 2131362646;
  public static final int search_go_btn = 2131362647;
  public static final int search_mag_icon = 2131362648;
  public static final int search_plate = 2131362649;
  public static final int search_src_text = 2131362650;
  public static final int search_voice_btn = 2131362654;
  public static final int select_dialog_listview = 2131362661;
  public static final int shortcut = 2131362685;
  public static final int spacer = 2131362731;
  public static final int split_action_bar = 2131362734;
  public static final int src_atop = 2131362740;
  public static final int src_in = 2131362741;
  public static final int src_over = 2131362742;
  public static final int start = 2131362744;
  public static final int submenuarrow = 2131362774;
  public static final int submit_area = 2131362775;
  public static final int tabMode = 2131362831;
  public static final int tag_transition_group = 2131362836;
  public static final int tag_unhandled_key_event_manager = 2131362837;
  public static final int tag_unhandled_key_listeners = 2131362838;
  public static final int text = 2131362840;
  public static final int text2 = 2131362841;
  public static final int textSpacerNoButtons = 2131362845;
  public static final int textSpacerNoTitle = 2131362846;
  public static final int time = 2131362857;
  public static final int title = 2131362865;
  public static final int titleDividerNoCustom = 2131362870;
  public static final int title_template = 2131362873;
  public static final int top = 2131362886;
  public static final int topPanel = 2131362888;
  public static final int uniform = 2131362963;
  public static final int up = 2131362966;
  public static final int wrap_content = 2131363006;
}
