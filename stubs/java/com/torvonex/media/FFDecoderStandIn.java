package com.torvonex.media;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.torvonex.protocol.smb.SMB2Client;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the native FFmpeg decoder and renderer behind FFPlayer. It decodes and draws
 * nothing: it opens the file and reports what it can read of it, its size and, for MP4/MOV
 * (ISO base media) files, duration, video size and stream kinds from the header boxes. Other
 * files get their stream kinds from the extension's MIME type and an unknown (0) duration.
 * The picture embedded in the file (an MP4/M4A's cover, an MP3's ID3 picture) is its cover.
 * A file on an SMB share (smb:// URI) is read in order through the native SMB2Client, with the
 * credentials the player got as headers ("username", "password", "domain").
 */
public final class FFDecoderStandIn {
    public final File file;
    public long size;
    /** Container name, e.g. "mp4", or the extension. */
    public String format;
    public String mimeType;
    /** Milliseconds, 0 when unknown. */
    public int duration;
    public int width, height;
    /** Stream types as in Player: 0 video, 1 audio, 3 subtitle, 2 other. */
    public final List<Integer> streamTypes = new ArrayList<>();
    public final List<String> streamCodecs = new ArrayList<>();
    /** Channel count of each stream, 0 when unknown or not audio. */
    public final List<Integer> streamChannels = new ArrayList<>();
    /** The picture embedded in the file (its encoded bytes), null when none. */
    public byte[] cover;

    private FFDecoderStandIn(File file) {
        this.file = file;
    }

    /** Opens and reads the file's header; throws when it can't be read. */
    public static FFDecoderStandIn open(final File file) throws IOException {
        if (!file.isFile() || !file.canRead())
            throw new IOException("Can't open " + file);
        FFDecoderStandIn d = new FFDecoderStandIn(file);
        d.size = file.length();
        try (Source in = new Source(new Source.Opener() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(file);
            }
        }, d.size)) {
            d.probe(file.getName(), in);
        }
        return d;
    }

    /**
     * Opens the file of an smb:// URI on its share and reads its header; throws when it can't be
     * read (no such file, login refused, server not reached). Its size is where the file ended
     * when the header walk read to its end (an MP4's does), else 0 (unknown).
     */
    public static FFDecoderStandIn open(Uri uri, final Map<String, String> headers) throws IOException {
        // The client takes plain paths; the URI keeps its segments encoded.
        final String path = "smb://" + uri.getAuthority() + uri.getPath();
        FFDecoderStandIn d = new FFDecoderStandIn(null);
        try (Source in = new Source(new Source.Opener() {
            @Override
            public InputStream open() throws IOException {
                return new SmbInputStream(path, headers);
            }
        }, Long.MAX_VALUE)) {
            d.probe(uri.getLastPathSegment(), in);
            d.size = Math.max(in.end, 0);
        }
        return d;
    }

    private void probe(String name, Source in) throws IOException {
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT) : "";
        format = ext;
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (isIsoMedia(in)) {
            format = "mp4";
            try {
                readBoxes(in, 0, in.length(), null);
            } catch (EOFException e) {
                // the last box of a file of unknown length ends the file
                if (in.length() != Long.MAX_VALUE)
                    throw e;
            }
        } else {
            try {
                readId3Cover(in);
            } catch (EOFException e) {
                // a file that ends inside its tag has no cover
            }
        }
        if (streamTypes.isEmpty() && mimeType != null) {
            if (mimeType.startsWith("video/")) {
                addStream(0, null);
                addStream(1, null);
            } else if (mimeType.startsWith("audio/")) {
                addStream(1, null);
            }
        }
    }

    private static boolean isIsoMedia(Source raf) throws IOException {
        if (raf.length() < 8)
            return false;
        raf.seek(4);
        byte[] type = new byte[4];
        try {
            raf.readFully(type);
        } catch (EOFException e) {
            return false;
        }
        return "ftyp".equals(new String(type, "ISO-8859-1"));
    }

    private void addStream(int type, String codec) {
        addStream(type, codec, 0);
    }

    private void addStream(int type, String codec, int channels) {
        streamTypes.add(type);
        streamCodecs.add(codec);
        streamChannels.add(channels);
    }

    /** Walks the boxes in [start, end); reads mvhd, tkhd, hdlr and stsd. */
    private void readBoxes(Source raf, long start, long end, int[] track) throws IOException {
        long pos = start;
        while (end - pos >= 8) {
            raf.seek(pos);
            long boxSize = raf.readInt() & 0xffffffffL;
            byte[] t = new byte[4];
            raf.readFully(t);
            String type = new String(t, "ISO-8859-1");
            long header = 8;
            if (boxSize == 1) {
                boxSize = raf.readLong();
                header = 16;
            } else if (boxSize == 0) {
                boxSize = end - pos;
            }
            if (boxSize < header || boxSize > end - pos)
                break;
            long body = pos + header;
            switch (type) {
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    readBoxes(raf, body, pos + boxSize, track);
                    break;
                case "udta":
                case "ilst":
                    readBoxes(raf, body, pos + boxSize, null);
                    break;
                case "meta":
                    // a full box: version and flags come before its boxes
                    readBoxes(raf, body + 4, pos + boxSize, null);
                    break;
                case "covr": {
                    // its data box: 4 bytes type, 4 locale, then the picture
                    raf.seek(body);
                    long dataSize = raf.readInt() & 0xffffffffL;
                    byte[] d = new byte[4];
                    raf.readFully(d);
                    if (cover == null && "data".equals(new String(d, "ISO-8859-1")) && dataSize > 16
                            && dataSize <= pos + boxSize - body) {
                        raf.skipBytes(8);
                        cover = new byte[(int) dataSize - 16];
                        raf.readFully(cover);
                    }
                    break;
                }
                case "trak": {
                    // track[0]: stream type found in hdlr, track[1]: tkhd width, track[2]: height
                    int[] info = {-1, 0, 0};
                    readBoxes(raf, body, pos + boxSize, info);
                    if (info[0] >= 0) {
                        if (info[0] == 0 && width == 0) {
                            width = info[1];
                            height = info[2];
                        }
                    }
                    break;
                }
                case "mvhd": {
                    raf.seek(body);
                    int version = raf.readUnsignedByte();
                    long timescale, units;
                    if (version == 1) {
                        raf.skipBytes(3 + 16);
                        timescale = raf.readInt() & 0xffffffffL;
                        units = raf.readLong();
                    } else {
                        raf.skipBytes(3 + 8);
                        timescale = raf.readInt() & 0xffffffffL;
                        units = raf.readInt() & 0xffffffffL;
                    }
                    if (timescale > 0)
                        duration = (int) Math.min(Integer.MAX_VALUE, units * 1000 / timescale);
                    break;
                }
                case "tkhd":
                    if (track != null && boxSize >= header + 84) {
                        raf.seek(pos + boxSize - 8);
                        track[1] = raf.readInt() >>> 16;
                        track[2] = raf.readInt() >>> 16;
                    }
                    break;
                case "hdlr":
                    if (track != null) {
                        raf.seek(body + 8);
                        byte[] h = new byte[4];
                        raf.readFully(h);
                        String handler = new String(h, "ISO-8859-1");
                        track[0] = "vide".equals(handler) ? 0 : "soun".equals(handler) ? 1
                                : "sbtl".equals(handler) || "subt".equals(handler) || "text".equals(handler) ? 3 : 2;
                    }
                    break;
                case "stsd":
                    if (track != null && track[0] >= 0) {
                        raf.seek(body + 8 + 4);
                        byte[] c = new byte[4];
                        raf.readFully(c);
                        int channels = 0;
                        if (track[0] == 1 && boxSize >= header + 8 + 26) {
                            // audio sample entry: 8 header, 6 reserved, 2 index, 8 reserved, then channelcount
                            raf.seek(body + 8 + 24);
                            channels = raf.readUnsignedShort();
                        }
                        addStream(track[0], new String(c, "ISO-8859-1").trim(), channels);
                    }
                    break;
                default:
                    break;
            }
            pos += boxSize;
        }
    }

    /** Reads the picture (APIC frame) of an ID3v2.3/2.4 tag at the start of the file (an MP3's). */
    private void readId3Cover(Source in) throws IOException {
        byte[] header = new byte[10];
        in.seek(0);
        in.readFully(header);
        if (header[0] != 'I' || header[1] != 'D' || header[2] != '3' || header[3] < 3)
            return;
        long end = 10 + syncsafe(header, 6);
        long pos = 10;
        byte[] frame = new byte[10];
        while (end - pos > 10) {
            in.seek(pos);
            in.readFully(frame);
            // v2.4 frame sizes are syncsafe, v2.3 ones plain
            long size = header[3] >= 4 ? syncsafe(frame, 4)
                    : ((frame[4] & 0xffL) << 24) | ((frame[5] & 0xff) << 16) | ((frame[6] & 0xff) << 8) | (frame[7] & 0xff);
            if (frame[0] == 0 || size <= 0 || pos + 10 + size > end)
                return;
            if ("APIC".equals(new String(frame, 0, 4, "ISO-8859-1"))) {
                byte[] body = new byte[(int) size];
                in.readFully(body);
                // text encoding, MIME type, picture type, description, then the picture
                int step = body[0] == 1 || body[0] == 2 ? 2 : 1;
                int at = textEnd(body, 1, 1) + 2;
                at = textEnd(body, at, step) + step;
                if (at < body.length)
                    cover = Arrays.copyOfRange(body, at, body.length);
                return;
            }
            pos += 10 + size;
        }
    }

    private static long syncsafe(byte[] b, int at) {
        return ((b[at] & 0x7f) << 21) | ((b[at + 1] & 0x7f) << 14) | ((b[at + 2] & 0x7f) << 7) | (b[at + 3] & 0x7f);
    }

    /** Where the text from at ends: its zero of step bytes (UTF-16 text ends with two). */
    private static int textEnd(byte[] b, int at, int step) {
        while (at + step <= b.length && (b[at] != 0 || b[at + step - 1] != 0))
            at += step;
        return at;
    }

    /**
     * A file read in order from a stream that can be opened again, with the reads the header walk
     * takes: a seek forward skips, a seek back opens the stream anew. length is Long.MAX_VALUE when
     * unknown; end is where the stream ended once a seek or read passed it.
     */
    static final class Source implements java.io.Closeable {
        interface Opener {
            InputStream open() throws IOException;
        }

        private final Opener opener;
        private final long length;
        private DataInputStream in;
        private long pos;
        long end = -1;

        Source(Opener opener, long length) throws IOException {
            this.opener = opener;
            this.length = length;
            in = new DataInputStream(new BufferedInputStream(opener.open()));
        }

        long length() {
            return length;
        }

        void seek(long to) throws IOException {
            if (to < pos) {
                in.close();
                in = new DataInputStream(new BufferedInputStream(opener.open()));
                pos = 0;
            }
            while (pos < to) {
                long n = in.skip(Math.min(to - pos, 1 << 20));
                if (n <= 0) {
                    if (in.read() < 0) {
                        end = pos;
                        return;
                    }
                    n = 1;
                }
                pos += n;
            }
        }

        void readFully(byte[] b) throws IOException {
            in.readFully(b);
            pos += b.length;
        }

        int readInt() throws IOException {
            int v = in.readInt();
            pos += 4;
            return v;
        }

        long readLong() throws IOException {
            long v = in.readLong();
            pos += 8;
            return v;
        }

        int readUnsignedByte() throws IOException {
            int v = in.readUnsignedByte();
            pos += 1;
            return v;
        }

        int readUnsignedShort() throws IOException {
            int v = in.readUnsignedShort();
            pos += 2;
            return v;
        }

        int skipBytes(int n) throws IOException {
            seek(pos + n);
            return n;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }

    /** A file on an SMB share read through the native client; "username" etc. log in, none is a guest. */
    public static final class SmbInputStream extends InputStream {
        private final SMB2Client client = new SMB2Client();
        private final byte[] one = new byte[1];

        public SmbInputStream(String path, Map<String, String> headers) throws IOException {
            String user = headers != null ? headers.get("username") : null;
            try {
                if (user != null && !user.isEmpty()) {
                    client.setDomain(headers.get("domain"));
                    client.setUser(user);
                    client.setPassword(headers.get("password"));
                }
                client.setTimeout(10000L);
                client.open(path, 0);
            } catch (Exception e) {
                client.release();
                throw e instanceof IOException ? (IOException) e : new IOException("Can't open " + path, e);
            }
        }

        @Override
        public int read() throws IOException {
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        /** Skips by reading: the client reads in order only. */
        @Override
        public long skip(long n) throws IOException {
            byte[] buffer = new byte[(int) Math.min(n, 65536)];
            long skipped = 0;
            while (skipped < n) {
                int r = read(buffer, 0, (int) Math.min(n - skipped, buffer.length));
                if (r < 0)
                    break;
                skipped += r;
            }
            return skipped;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            byte[] buffer = off == 0 && len == b.length ? b : new byte[len];
            int n;
            try {
                n = client.read(buffer);
            } catch (Exception e) {
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            if (n > 0 && buffer != b)
                System.arraycopy(buffer, 0, b, off, n);
            return n;
        }

        @Override
        public void close() {
            try {
                client.close();
            } catch (RuntimeException e) {
                // not open
            }
            client.release();
        }
    }
}
