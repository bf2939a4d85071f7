package unnamed;

import java.io.File;

/** Receives each child file of a listed folder (Files.forEachChild). */
public interface FileConsumer {
    void accept(File file);
}
