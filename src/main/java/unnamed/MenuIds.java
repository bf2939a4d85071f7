package unnamed;

/**
 * Fixed integer constants, one per menu name, that other code uses to refer to each menu.
 */
public final class MenuIds {
    public static final int list = 0x7f0e0000;
    public static final int list_action_mode = 0x7f0e0001;
    public static final int list_search_mode = 0x7f0e0002;
    public static final int menu_whats_app = 0x7f0e0003;
    public static final int private_action_menu = 0x7f0e0004;
    public static final int private_action_mode = 0x7f0e0005;
    public static final int remote_list_menu = 0x7f0e0006;
    public static final int screen = 0x7f0e0007;
}
