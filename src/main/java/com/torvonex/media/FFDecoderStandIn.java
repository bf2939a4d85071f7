package com.torvonex.media;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the native FFmpeg decoder and renderer behind FFPlayer. It decodes and draws
 * nothing: it opens the file and reports what it can read of it, its size and, for MP4/MOV
 * (ISO base media) files, duration, video size and stream kinds from the header boxes. Other
 * files get their stream kinds from the extension's MIME type and an unknown (0) duration.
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

    private FFDecoderStandIn(File file) {
        this.file = file;
    }

    /** Opens and reads the file's header; throws when it can't be read. */
    public static FFDecoderStandIn open(File file) throws IOException {
        if (!file.isFile() || !file.canRead())
            throw new IOException("Can't open " + file);
        FFDecoderStandIn d = new FFDecoderStandIn(file);
        d.size = file.length();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT) : "";
        d.format = ext;
        d.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            if (isIsoMedia(raf)) {
                d.format = "mp4";
                d.readBoxes(raf, 0, raf.length(), null);
            }
        }
        if (d.streamTypes.isEmpty() && d.mimeType != null) {
            if (d.mimeType.startsWith("video/")) {
                d.addStream(0, null);
                d.addStream(1, null);
            } else if (d.mimeType.startsWith("audio/")) {
                d.addStream(1, null);
            }
        }
        return d;
    }

    private static boolean isIsoMedia(RandomAccessFile raf) throws IOException {
        if (raf.length() < 8)
            return false;
        raf.seek(4);
        byte[] type = new byte[4];
        raf.readFully(type);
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
    private void readBoxes(RandomAccessFile raf, long start, long end, int[] track) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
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
            if (boxSize < header || pos + boxSize > end)
                break;
            long body = pos + header;
            switch (type) {
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    readBoxes(raf, body, pos + boxSize, track);
                    break;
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
}
