package unnamed;

/**
 * Controller of the player screen's track choices; the screen only keeps a reference to it.
 */
public class TrackController {
}
