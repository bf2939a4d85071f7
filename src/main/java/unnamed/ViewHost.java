package unnamed;

/**
 * Hosts views (ViewCallback adds their attach and detach).
 */
public interface ViewHost {
}
