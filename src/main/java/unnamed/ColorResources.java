/*
 * Lists compile-time int identifiers for named color resources, one public static final constant
 * per color, so code can refer to a color by name instead of by a literal. Because these are final
 * primitives, callers compile the values into their own code, so editing a value here only reaches
 * code recompiled against it. Most entries come in dark and light variants of the same role,
 * declared next to each other.
 */
package unnamed;

public final class ColorResources {
	/**
	 * Values rise in declaration order but are not contiguous. No entry can be worked out from its
	 * neighbour by adding one, so each value must be read as written.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
	public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;
	public static final int abc_btn_colored_borderless_text_material = 0x7f060002;
	public static final int abc_btn_colored_text_material = 0x7f060003;
	public static final int abc_color_highlight_material = 0x7f060004;
	public static final int abc_hint_foreground_material_dark = 0x7f060005;
	public static final int abc_hint_foreground_material_light = 0x7f060006;
	public static final int abc_input_method_navigation_guard = 0x7f060007;
	/**
	 * This dark and light pair steps by two rather than one, leaving a value between them that no
	 * constant here declares.
	 */
	public static final int abc_primary_text_disable_only_material_dark = 0x7f060008;
	public static final int abc_primary_text_disable_only_material_light = 0x7f06000a;
	public static final int abc_primary_text_material_dark = 0x7f06000c;
	public static final int abc_primary_text_material_light = 0x7f06000e;
	/**
	 * Four entries share the abc_search_url_text prefix and take four consecutive values.
	 */
	public static final int abc_search_url_text = 0x7f060010;
	public static final int abc_search_url_text_normal = 0x7f060011;
	public static final int abc_search_url_text_pressed = 0x7f060012;
	public static final int abc_search_url_text_selected = 0x7f060013;
	public static final int abc_secondary_text_material_dark = 0x7f060014;
	public static final int abc_secondary_text_material_light = 0x7f060016;
	/**
	 * The six abc_tint_ entries take six consecutive values and have no dark or light counterpart.
	 */
	public static final int abc_tint_btn_checkable = 0x7f060018;
	public static final int abc_tint_default = 0x7f060019;
	public static final int abc_tint_edittext = 0x7f06001a;
	public static final int abc_tint_seek_thumb = 0x7f06001b;
	public static final int abc_tint_spinner = 0x7f06001c;
	public static final int abc_tint_switch_track = 0x7f06001d;
	public static final int accent_material_dark = 0x7f06001e;
	public static final int accent_material_light = 0x7f06001f;
	/**
	 * The values jump here from 0x7f06001f to 0x7f060029, so a range check over these constants
	 * would also cover values not declared in this list.
	 */
	public static final int background_floating_material_dark = 0x7f060029;
	public static final int background_floating_material_light = 0x7f06002a;
	public static final int background_material_dark = 0x7f06002b;
	public static final int background_material_light = 0x7f06002d;
	public static final int bright_foreground_disabled_material_dark = 0x7f06003f;
	public static final int bright_foreground_disabled_material_light = 0x7f060041;
	public static final int bright_foreground_inverse_material_dark = 0x7f060043;
	public static final int bright_foreground_inverse_material_light = 0x7f060044;
	public static final int bright_foreground_material_dark = 0x7f060045;
	public static final int bright_foreground_material_light = 0x7f060047;
	public static final int button_material_dark = 0x7f060052;
	public static final int button_material_light = 0x7f060053;
	/**
	 * Another large jump separates the button pair from the dim foreground pair.
	 */
	public static final int dim_foreground_disabled_material_dark = 0x7f0600af;
	public static final int dim_foreground_disabled_material_light = 0x7f0600b0;
	public static final int dim_foreground_material_dark = 0x7f0600b1;
	public static final int dim_foreground_material_light = 0x7f0600b2;
	public static final int error_color_material_dark = 0x7f0600bb;
	public static final int error_color_material_light = 0x7f0600bc;
	public static final int foreground_material_dark = 0x7f0600c8;
	public static final int foreground_material_light = 0x7f0600c9;
	public static final int highlighted_text_material_dark = 0x7f0600e6;
	public static final int highlighted_text_material_light = 0x7f0600e7;
	/**
	 * The material_ colors are named by shade number, and the entries sort as text. grey_50
	 * therefore follows grey_300, and its value still rises in the same order.
	 */
	public static final int material_blue_grey_800 = 0x7f060103;
	public static final int material_blue_grey_900 = 0x7f060104;
	public static final int material_blue_grey_950 = 0x7f060105;
	public static final int material_deep_teal_200 = 0x7f060106;
	public static final int material_deep_teal_500 = 0x7f060107;
	public static final int material_grey_100 = 0x7f060108;
	public static final int material_grey_300 = 0x7f060109;
	public static final int material_grey_50 = 0x7f06010a;
	public static final int material_grey_600 = 0x7f06010b;
	public static final int material_grey_800 = 0x7f06010c;
	public static final int material_grey_850 = 0x7f06010d;
	public static final int material_grey_900 = 0x7f06010e;
	/**
	 * The two notification entries are three apart, unlike the consecutive runs above them.
	 */
	public static final int notification_action_color_filter = 0x7f060216;
	public static final int notification_icon_bg_color = 0x7f060219;
	public static final int primary_dark_material_dark = 0x7f060227;
	public static final int primary_dark_material_light = 0x7f060228;
	public static final int primary_material_dark = 0x7f060229;
	public static final int primary_material_light = 0x7f06022a;
	public static final int primary_text_default_material_dark = 0x7f06022b;
	public static final int primary_text_default_material_light = 0x7f06022d;
	public static final int primary_text_disabled_material_dark = 0x7f06022f;
	public static final int primary_text_disabled_material_light = 0x7f060231;
	public static final int ripple_material_dark = 0x7f060245;
	public static final int ripple_material_light = 0x7f060246;
	public static final int secondary_text_default_material_dark = 0x7f060248;
	public static final int secondary_text_default_material_light = 0x7f060249;
	public static final int secondary_text_disabled_material_dark = 0x7f06024a;
	public static final int secondary_text_disabled_material_light = 0x7f06024b;
	public static final int switch_thumb_disabled_material_dark = 0x7f06024f;
	public static final int switch_thumb_disabled_material_light = 0x7f060250;
	public static final int switch_thumb_material_dark = 0x7f060251;
	public static final int switch_thumb_material_light = 0x7f060252;
	public static final int switch_thumb_normal_material_dark = 0x7f060253;
	public static final int switch_thumb_normal_material_light = 0x7f060254;
	/**
	 * The tooltip pair closes the list and holds the two largest values in it.
	 */
	public static final int tooltip_background_dark = 0x7f060269;
	public static final int tooltip_background_light = 0x7f06026a;
}
