/*
 * Maps color names to fixed int ids, with one public static final int per name, so other code can
 * refer to a color by field instead of by number. Every field but one gets its value in its
 * declaration; the remaining field is a blank final that the static initializer at the end fills
 * in. The declared values rise strictly from top to bottom and no two fields share a value, so
 * each id names exactly one color.
 */
package unnamed;

/**
 * The class is final and has only static fields, so callers read the ids straight off the class
 * and never need an instance.
 */
public final class ColorRes
{
    /**
     * This is a blank final, assigned exactly once in the static block below. It is not a constant
     * expression, so javac does not copy its value into classes that read it. Each read loads the
     * field at run time, which first runs this class's static initializer, so a new value here
     * reaches callers without recompiling them.
     */
    public static final int color_pane_view_default_border_color;

    /**
     * From here down each field is a constant expression, and javac copies the number into every
     * class that uses it. After editing a value here, the classes that read it must be recompiled
     * or they keep the old number. Names run in alphabetical order and the values climb with them,
     * starting at 2131099648.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    public static final int abc_btn_colored_borderless_text_material = 2131099650;
    public static final int abc_btn_colored_text_material = 2131099651;
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_hint_foreground_material_dark = 2131099653;
    public static final int abc_hint_foreground_material_light = 2131099654;
    public static final int abc_input_method_navigation_guard = 2131099655;
    /**
     * Values are not always consecutive: this one is 2131099656 and the next is 2131099658. An id
     * therefore cannot be worked out by adding one to its neighbour; always use the named field.
     */
    public static final int abc_primary_text_disable_only_material_dark = 2131099656;
    public static final int abc_primary_text_disable_only_material_light = 2131099658;
    public static final int abc_primary_text_material_dark = 2131099660;
    public static final int abc_primary_text_material_light = 2131099662;
    public static final int abc_search_url_text = 2131099664;
    public static final int abc_search_url_text_normal = 2131099665;
    public static final int abc_search_url_text_pressed = 2131099666;
    public static final int abc_search_url_text_selected = 2131099667;
    public static final int abc_secondary_text_material_dark = 2131099668;
    public static final int abc_secondary_text_material_light = 2131099670;
    public static final int abc_tint_btn_checkable = 2131099672;
    public static final int abc_tint_default = 2131099673;
    public static final int abc_tint_edittext = 2131099674;
    public static final int abc_tint_seek_thumb = 2131099675;
    public static final int abc_tint_spinner = 2131099676;
    public static final int abc_tint_switch_track = 2131099677;
    public static final int accent_material_dark = 2131099678;
    public static final int accent_material_light = 2131099679;
    public static final int background_floating_material_dark = 2131099689;
    public static final int background_floating_material_light = 2131099690;
    public static final int background_material_dark = 2131099691;
    public static final int background_material_light = 2131099693;
    public static final int bright_foreground_disabled_material_dark = 2131099711;
    public static final int bright_foreground_disabled_material_light = 2131099713;
    public static final int bright_foreground_inverse_material_dark = 2131099715;
    public static final int bright_foreground_inverse_material_light = 2131099716;
    public static final int bright_foreground_material_dark = 2131099717;
    public static final int bright_foreground_material_light = 2131099719;
    public static final int button_material_dark = 2131099730;
    public static final int button_material_light = 2131099731;
    public static final int cardview_dark_background = 2131099732;
    public static final int cardview_light_background = 2131099733;
    public static final int cardview_shadow_end_color = 2131099734;
    public static final int cardview_shadow_start_color = 2131099735;
    /**
     * The gap from 2131099735 to 2131099823 holds 2131099772, the value the static initializer
     * gives color_pane_view_default_border_color, so that field clashes with none declared here.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099823;
    public static final int dim_foreground_disabled_material_light = 2131099824;
    public static final int dim_foreground_material_dark = 2131099825;
    public static final int dim_foreground_material_light = 2131099826;
    public static final int error_color_material_dark = 2131099835;
    public static final int error_color_material_light = 2131099836;
    public static final int error_cover = 2131099837;
    public static final int foreground_material_dark = 2131099848;
    public static final int foreground_material_light = 2131099849;
    public static final int gray_background = 2131099850;
    public static final int highlighted_text_material_dark = 2131099878;
    public static final int highlighted_text_material_light = 2131099879;
    public static final int material_blue_grey_800 = 2131099907;
    public static final int material_blue_grey_900 = 2131099908;
    public static final int material_blue_grey_950 = 2131099909;
    public static final int material_deep_teal_200 = 2131099910;
    public static final int material_deep_teal_500 = 2131099911;
    public static final int material_grey_100 = 2131099912;
    public static final int material_grey_300 = 2131099913;
    public static final int material_grey_50 = 2131099914;
    public static final int material_grey_600 = 2131099915;
    public static final int material_grey_800 = 2131099916;
    public static final int material_grey_850 = 2131099917;
    public static final int material_grey_900 = 2131099918;
    /**
     * The dark and light pairs here are adjacent values, 2131099952/2131099953 and
     * 2131099954/2131099955. Elsewhere a pair can differ by 2, as with
     * abc_primary_text_material_dark and _light, so code choosing a variant must name the field.
     */
    public static final int mx_navigation_text_color__dark = 2131099952;
    public static final int mx_navigation_text_color__light = 2131099953;
    public static final int mx_profile_item_divider_color = 2131099954;
    public static final int mx_profile_item_divider_color_dark = 2131099955;
    /**
     * Numbering jumps here from 2131099955 to 2131100182, and no field of this class lies in
     * between.
     */
    public static final int notification_action_color_filter = 2131100182;
    public static final int notification_icon_bg_color = 2131100185;
    public static final int primary_dark_material_dark = 2131100199;
    public static final int primary_dark_material_light = 2131100200;
    public static final int primary_material_dark = 2131100201;
    public static final int primary_material_light = 2131100202;
    public static final int primary_text_default_material_dark = 2131100203;
    public static final int primary_text_default_material_light = 2131100205;
    public static final int primary_text_disabled_material_dark = 2131100207;
    public static final int primary_text_disabled_material_light = 2131100209;
    public static final int red_alert = 2131100223;
    public static final int ripple_material_dark = 2131100229;
    public static final int ripple_material_light = 2131100230;
    public static final int secondary_text_default_material_dark = 2131100232;
    public static final int secondary_text_default_material_light = 2131100233;
    public static final int secondary_text_disabled_material_dark = 2131100234;
    public static final int secondary_text_disabled_material_light = 2131100235;
    public static final int switch_thumb_disabled_material_dark = 2131100239;
    public static final int switch_thumb_disabled_material_light = 2131100240;
    public static final int switch_thumb_material_dark = 2131100241;
    public static final int switch_thumb_material_light = 2131100242;
    public static final int switch_thumb_normal_material_dark = 2131100243;
    public static final int switch_thumb_normal_material_light = 2131100244;
    public static final int tag_red = 2131100248;
    public static final int tooltip_background_dark = 2131100265;
    public static final int tooltip_background_light = 2131100266;

    /**
     * Runs once, when the class is first initialized, and fills the blank final above. Other
     * classes always see 2131099772, because reading that field triggers this initializer first.
     */
    static
    {
        color_pane_view_default_border_color = 2131099772;
    }
}
