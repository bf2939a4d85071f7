package unnamed;

/**
 * Fixed resource ids; they must match the ids in the packaged resource table.
 */
public final class MediaRouteResources {
    public static final int mr_fast_out_slow_in = 2131492864;
    public static final int mr_linear_out_slow_in = 2131492865;
}
