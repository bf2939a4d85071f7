package unnamed;

/**
 * The name of the last operation handed to the directory service, kept for crash reports.
 */
public final class OperationTrace {

    public static volatile String lastOperation;

    private OperationTrace() {
    }
}
