/*
 * Declares four public static int constants with consecutive values, one per name.
 */
package unnamed;

public final class AboutResources {

    public static final int about = 0x7f110000;

    public static final int beep = 0x7f110001;

    public static final int notice = 0x7f110002;

    public static final int open_source_license = 0x7f110003;
}
