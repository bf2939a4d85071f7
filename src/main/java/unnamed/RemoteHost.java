package unnamed;

/**
 * An activity that keeps the saved-server model across its fragments.
 */
public interface RemoteHost {
    FileSelection getLoader();

    void setLoader(FileSelection loader);
}
