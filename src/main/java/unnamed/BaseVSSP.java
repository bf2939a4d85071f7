package unnamed;

/**
 * Base of com.torvonex.videoplayer.pro.VSSP, which adds nothing to it.
 */
public class BaseVSSP {
}
