/*
 * Holds integer view and resource IDs as public static final fields, with no methods; every value
 * here differs from the others.
 */
package unnamed;

public final class ResourceIds {

    /**
     * Literal initialisers make these compile-time constants, which callers get copied in and may
     * use as switch case labels.
     */
    public static final int action_container = 2131361813;

    public static final int action_divider = 2131361815;

    public static final int action_image = 2131361816;

    public static final int action_text = 2131361822;

    public static final int actions = 2131361823;

    public static final int async = 2131361860;

    public static final int blocking = 2131361911;

    /**
     * Assigned in a static block instead, so this one is not a compile-time constant. It is read
     * at class initialisation and cannot be a case label.
     */
    public static final int end_padder;
    static {
        end_padder = 2131362135;
    }

    public static final int forever = 2131362194;

    public static final int icon = 2131362244;

    public static final int icon_group = 2131362250;

    public static final int info = 2131362270;

    public static final int italic = 2131362281;

    public static final int line1 = 2131362331;

    public static final int line3 = 2131362332;

    public static final int normal = 2131362480;

    public static final int notification_background = 2131362481;

    public static final int notification_main_column = 2131362482;

    public static final int notification_main_column_container = 2131362483;

    public static final int right_icon = 2131362609;

    public static final int right_side = 2131362610;

    public static final int status_bar_latest_event_content = 2131362749;

    public static final int tag_transition_group = 2131362836;

    public static final int tag_unhandled_key_event_manager = 2131362837;

    public static final int tag_unhandled_key_listeners = 2131362838;

    public static final int text = 2131362840;

    public static final int text2 = 2131362841;

    public static final int time = 2131362857;

    public static final int title = 2131362865;

    /**
     * Same form as end_padder: cancel_action, action0 and media_actions each get their value in
     * their own static block.
     */
    public static final int cancel_action;
    static {
        cancel_action = 2131361966;
    }

    public static final int action0;
    static {
        action0 = 2131361805;
    }

    public static final int media_actions;
    static {
        media_actions = 2131362374;
    }

    /**
     * chronometer goes back to a literal initialiser and so is a compile-time constant.
     */
    public static final int chronometer = 2131362022;
}
