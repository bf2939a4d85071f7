package unnamed;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * A file read from a byte offset on, for resuming a transfer.
 */
public class FileRangeStream extends FileInputStream {

    public FileRangeStream(String path, long offset) throws IOException {
        super(path);
        getChannel().position(offset);
    }
}
