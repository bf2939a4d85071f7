/*
 * Lists video and audio codecs as bit flags with display names, packing both kinds into one long
 * so that video and audio capabilities can share a single mask. Each constant sets exactly one
 * bit, and fromFlag maps one such bit back to its constant.
 */
package unnamed;

public enum CodecFlags {
    // Video
    H265(0x00000001, 0, "H.265"),

    H264(0x00000002, 0, "H.264"),

    H264_HI10P(0x00000004, 0, "H.264@Hi10P"),

    H263(0x00000008, 0, "H.263"),

    MPEG4(0x00000010, 0, "MPEG4"),

    MPEG2(0x00000020, 0, "MPEG2"),

    VP8(0x00000040, 0, "VP8"),

    VC1(0x00000080, 0, "VC1"),

    H265_MAIN10P(0x00000100, 0, "H.265@Main10P"),

    VP9(0x00000200, 0, "VP9"),

    MJPEG(0x00000400, 0, "MJPEG"),

    FLV1(0x00000800, 0, "FLV1"),

    MPEG1(0x00001000, 0, "MPEG1"),

    WMV1(0x00002000, 0, "WMV1"),

    WMV2(0x00004000, 0, "WMV2"),

    WMV3(0x00008000, 0, "WMV3"),

    MP43(0x00010000, 0, "MP43"),

    H265_MAIN12P(0x00020000, 0, "H.265@Main12P"),

    // Audio
    AAC(0, 0x00000001, "AAC"),

    AMR_NB(0, 0x00000002, "AMR NB"),

    AMR_WB(0, 0x00000004, "AMR WB"),

    FLAC(0, 0x00000008, "Flac"),

    G711_ALAW(0, 0x00000010, "G711 ALAW"),

    G711_MLAW(0, 0x00000020, "G711 MLAW"),

    GSM(0, 0x00000040, "GSM"),

    MIDI(0, 0x00000080, "MIDI"),

    MP1(0, 0x00000100, "MP1"),

    MP2(0, 0x00000200, "MP2"),

    MP3(0, 0x00000400, "MP3"),

    OPUS(0, 0x00000800, "Opus"),

    QCELP(0, 0x00001000, "QCELP"),

    RAW(0, 0x00002000, "Raw"),

    VORBIS(0, 0x00004000, "Vorbis"),

    WMA1(0, 0x00008000, "WMA1"),

    WMA2(0, 0x00010000, "WMA2"),

    WMA_PRO(0, 0x00020000, "WMA Pro"),

    WMA_LOSSLESS(0, 0x00040000, "WMA Lossless"),

    AC3(0, 0x00080000, "AC3"),

    EAC3(0, 0x00100000, "EAC3"),

    TRUEHD(0, 0x00200000, "TrueHD"),

    DTS(0, 0x00400000, "DTS"),

    APE(0, 0x00800000, "APE"),

    ALAC(0, 0x01000000, "ALAC");

    public final long flag;
    public final String displayName;

    CodecFlags(int flag1, int flag2, String displayName) {
        // Video bits sit in the low 32 bits and audio bits in the high 32. For example, H264 (0x2,
        // 0) gives 0x2, and AAC (0, 0x1) gives 0x1_0000_0000. flag1 is widened with sign
        // extension, so it must stay below 0x80000000 to leave the high half free; every video
        // value shown does.
        flag = ((long)flag2 << 32) | flag1;
        this.displayName = displayName;
    }

    /**
     * Does a linear scan over values() and returns the constant whose combined flag equals the
     * argument exactly.
     */
    public static CodecFlags fromFlag(long flag) {
        for (CodecFlags codecFlags : values()) {
            if (codecFlags.flag == flag)
                return codecFlags;
        }
        // Reached for 0, for any value with several bits set (for example H264 | AAC) and for bits
        // no constant uses.
        return null;
    }
}
