package unnamed;

import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

/**
 * One reader serves both ReadableByteChannel reads and the positioned, box-aware reads declared
 * here.
 */
public interface BinaryReader extends DataSource, ReadableByteChannel {

    boolean isEndOfStream();

    RootBox getRootBox();

    InputStream getInputStream();

    long getSize();

    byte[] readBytes(long length);

    byte readByte();

    short readShort();

    short readShortLe();

    int readInt();

    String readString();

    int getPosition();

    void seek(long offset);

    Box getBoxAt(long offset);

    String readStringAt(long offset);

    void skip(long skipSize);

    byte[] readRemainingBytes();

    long indexOf(byte value);

}
