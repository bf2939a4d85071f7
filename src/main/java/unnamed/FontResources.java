package unnamed;

/**
 * Integer resource ids for the font resources, passed wherever a font is needed by id. As static
 * final int constants they are inlined into callers at compile time, so a changed value needs
 * every user recompiled.
 */
public final class FontResources
{
    public static final int font_muli = 0x7f090000;
    public static final int font_muli_compat = 0x7f090001;
    public static final int font_muli_extrabold = 0x7f090002;
    public static final int font_muli_light = 0x7f090003;
    public static final int font_muli_semibold = 2131296260;
    public static final int muli_extrabold = 0x7f090005;
    public static final int muli_extrabolditalic = 0x7f090006;
    public static final int muli_italic = 0x7f090007;
    public static final int muli_light = 2131296264;
    public static final int muli_lightitalic = 2131296265;
    public static final int muli_regular = 2131296266;
    public static final int muli_semibold = 2131296267;
    public static final int muli_semibolditalic = 2131296268;
}
