package com.torvonex.videoplayer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the header boxes of a small MP4 file: one video track of the given size and audio tracks. */
final class Mp4 {
  private Mp4() {}

  static File write(File file, int width, int height, int seconds, int audioTracks) throws IOException {
    ByteArrayOutputStream moov = new ByteArrayOutputStream();
    DataOutputStream m = new DataOutputStream(moov);
    byte[] mvhd = new byte[100];
    // version 0: 4 flags, 4 creation, 4 modification, then timescale and duration
    setInt(mvhd, 12, 1000);
    setInt(mvhd, 16, seconds * 1000);
    box(m, "mvhd", mvhd);
    m.write(trak("vide", "avc1", width, height, 0));
    for (int i = 0; i < audioTracks; i++) m.write(trak("soun", "mp4a", 0, 0, 2));
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      box(out, "ftyp", "isom\0\0\0\0isom".getBytes("ISO-8859-1"));
      box(out, "moov", moov.toByteArray());
    }
    return file;
  }

  private static byte[] trak(String handler, String codec, int width, int height, int channels) throws IOException {
    ByteArrayOutputStream trak = new ByteArrayOutputStream();
    DataOutputStream t = new DataOutputStream(trak);
    byte[] tkhd = new byte[84];
    setInt(tkhd, 76, width << 16);
    setInt(tkhd, 80, height << 16);
    box(t, "tkhd", tkhd);
    ByteArrayOutputStream mdia = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(mdia);
    byte[] hdlr = new byte[24];
    System.arraycopy(handler.getBytes("ISO-8859-1"), 0, hdlr, 8, 4);
    box(d, "hdlr", hdlr);
    byte[] entry = new byte[8 + 28];
    setInt(entry, 4, 1);
    setInt(entry, 8, 36);
    System.arraycopy(codec.getBytes("ISO-8859-1"), 0, entry, 12, 4);
    entry[8 + 24] = 0;
    entry[8 + 25] = (byte) channels;
    ByteArrayOutputStream minf = new ByteArrayOutputStream();
    ByteArrayOutputStream stbl = new ByteArrayOutputStream();
    box(new DataOutputStream(stbl), "stsd", entry);
    box(new DataOutputStream(minf), "stbl", stbl.toByteArray());
    box(d, "minf", minf.toByteArray());
    box(t, "mdia", mdia.toByteArray());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    box(new DataOutputStream(out), "trak", trak.toByteArray());
    return out.toByteArray();
  }

  private static void box(DataOutputStream out, String type, byte[] body) throws IOException {
    out.writeInt(body.length + 8);
    out.writeBytes(type);
    out.write(body);
  }

  private static void setInt(byte[] b, int at, int v) {
    b[at] = (byte) (v >>> 24);
    b[at + 1] = (byte) (v >>> 16);
    b[at + 2] = (byte) (v >>> 8);
    b[at + 3] = (byte) v;
  }
}
