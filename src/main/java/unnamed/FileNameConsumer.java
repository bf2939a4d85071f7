package unnamed;

/** Receives each regular file of a listed folder as the folder path and the bare file name. */
public interface FileNameConsumer {
    void accept(String dir, String filename);
}
