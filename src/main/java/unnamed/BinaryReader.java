/*
 * Declares a reader over binary input that is both an okio Source and a ReadableByteChannel,
 * adding positioned access (seek, skip, position, indexOf) and typed reads of bytes, shorts, ints
 * and strings.
 */
package unnamed;

import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface BinaryReader extends okio.Source, ReadableByteChannel {

    boolean isEndOfStream();

    okio.Buffer getRootBox();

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

    okio.ByteString getBoxAt(long offset);

    String readStringAt(long offset);

    void skip(long skipSize);

    byte[] readRemainingBytes();

    long indexOf(byte value);

}
