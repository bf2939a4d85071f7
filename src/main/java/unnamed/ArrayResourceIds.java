/*
 * Holds integer IDs for array resources as public static final fields, with no methods and no
 * other state. Some fields get their number at the declaration and others in static initializer
 * blocks; both forms give the same values at run time, but Java treats them differently. The
 * numbers are all distinct and together fill one unbroken run, so a new entry needs a number not
 * already used here.
 */
package unnamed;

public final class ArrayResourceIds {

    /**
     * Initialised with a literal, so this is a compile-time constant. Code that reads it gets the
     * number copied in at compile time, and it can serve as a switch case label.
     */
    public static final int cast_expanded_controller_default_control_buttons = 2130903048;

    public static final int cast_mini_controller_default_control_buttons = 2130903049;

    public static final int color_format_entries = 2130903050;

    public static final int color_format_values = 2130903051;

    /**
     * A blank final set in the static block that follows, so it is not a compile-time constant.
     * Readers fetch it once the class initialises, and it cannot be used as a case label.
     */
    public static final int decoder_choice;
    static {
        decoder_choice = 2130903052;
    }

    public static final int decoder_choice_noomx;
    static {
        decoder_choice_noomx = 2130903053;
    }

    public static final int decoder_choice_value;
    static {
        decoder_choice_value = 2130903054;
    }

    public static final int decoder_choice_value_noomx;
    static {
        decoder_choice_value_noomx = 2130903055;
    }

    public static final int deinterlacer_names = 2130903056;

    public static final int deinterlacer_values = 2130903057;

    public static final int fullscreen = 2130903059;

    public static final int key_updown_action_values;
    static {
        key_updown_action_values = 2130903060;
    }

    public static final int key_updown_actions = 2130903061;

    /**
     * The numbers do not follow declaration order. This field holds a larger value than
     * list_refresh_method_values below it, so nothing may rely on fields being numbered in the
     * order they appear.
     */
    public static final int list_refresh_methods = 2130903064;

    public static final int list_refresh_method_values = 2130903063;

    public static final int mode_entries = 2130903068;

    public static final int mode_values_as_string = 2130903069;

    public static final int notification_color_entries = 2130903070;

    public static final int notification_color_values = 2130903071;

    public static final int progress_bar_styles = 2130903077;

    public static final int resume_last_entries = 2130903078;

    public static final int resume_last_values = 2130903079;

    public static final int screen_lock_mode_values = 2130903080;

    public static final int screen_presets = 2130903081;

    public static final int soft_buttons = 2130903082;

    public static final int three_states_as_string = 2130903084;

    public static final int three_states_texts = 2130903085;

    public static final int tune_orientation_options = 2130903092;

    public static final int tune_subtitle_alignments = 2130903094;

    public static final int tune_touch_action_options = 2130903096;

    public static final int tune_wheel_actions = 2130903098;

    /**
     * This field and the next seven are blank finals, all given values in the static block after
     * audio_hw_exts. Java requires each to be set exactly once there, so dropping or repeating an
     * assignment fails to compile.
     */
    public static final int all_locales;

    public static final int all_locale_names;

    public static final int aspect_longer_ratios;

    public static final int aspect_ratios_landscape;

    public static final int aspect_ratios_portrait;

    public static final int aspect_shorter_ratios;

    public static final int audio_exts;

    public static final int audio_hw_exts;
    static {
        // None of these assignments reads another field, so their order inside the block changes
        // no value.
        all_locales = 2130903041;
        all_locale_names = 2130903040;
        aspect_longer_ratios = 2130903042;
        aspect_ratios_landscape = 2130903043;
        aspect_ratios_portrait = 2130903044;
        aspect_shorter_ratios = 2130903045;
        audio_exts = 2130903046;
        audio_hw_exts = 2130903047;
    }

    public static final int playback_theme_values;

    public static final int list_theme_values;

    public static final int lock_targets;

    public static final int list_refresh_method_default;

    public static final int mark_as_entries;
    static {
        playback_theme_values = 2130903076;
        list_theme_values = 2130903065;
        lock_targets = 2130903066;
        list_refresh_method_default = 2130903062;
        mark_as_entries = 2130903067;
    }

    public static final int omx_audio_codecs;

    public static final int omx_audio_codec_values;
    static {
        omx_audio_codecs = 2130903073;
        omx_audio_codec_values = 2130903072;
    }

    /**
     * This field and every one down to export_import_materials are set in the single static block
     * that closes the class. Any field added to this group needs its own assignment there.
     */
    public static final int omx_video_codecs;

    public static final int omx_video_codec_values;


    public static final int translated_locales;

    public static final int translator_names;

    public static final int translator_codes;

    public static final int translator_languages;

    public static final int translated_indian;

    public static final int translated_locales_without_indians;

    public static final int three_states;

    public static final int tune_orientation_values;

    public static final int tune_touch_action_option_values;

    public static final int tune_wheel_action_values;

    public static final int video_exts;

    public static final int video_hw_exts;

    public static final int export_import_materials;
    static {
        omx_video_codecs = 2130903075;
        omx_video_codec_values = 2130903074;
        translated_locales = 2130903087;
        translator_names = 2130903091;
        translator_codes = 2130903089;
        translator_languages = 2130903090;
        three_states = 2130903083;
        tune_orientation_values = 2130903093;
        tune_touch_action_option_values = 2130903095;
        tune_wheel_action_values = 2130903097;
        video_exts = 2130903099;
        video_hw_exts = 2130903100;
        export_import_materials = 2130903058;
        translated_indian = 2130903086;
        translated_locales_without_indians = 2130903088;
    }
}
