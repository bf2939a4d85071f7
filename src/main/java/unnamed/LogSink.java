package unnamed;

/**
 * Where the app's diagnostic reports go; {@link Dimens#logSink} is null while reporting is off.
 */
public interface LogSink {
}
