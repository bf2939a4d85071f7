package unnamed;

import com.torvonex.bean.Configuration;

import java.util.EnumMap;
import java.util.Map;

/**
 * What the software decoder can play. The built-in decoder covers every codec but the
 * high-bit-depth video profiles, which need the custom codec; the licensed audio codecs
 * (Configuration.Codec) are granted by the feature config through {@link #enable}.
 */
public final class CodecSupport {
    public final CodecFlags codec;

    private static final Map<CodecFlags, CodecSupport> known = new EnumMap<CodecFlags, CodecSupport>(CodecFlags.class);
    private static final boolean[] granted = new boolean[Configuration.Codec.values().length];

    private CodecSupport(CodecFlags codec) {
        this.codec = codec;
    }

    /** The support for codec, or null when the software decoder cannot play it. */
    public static synchronized CodecSupport forCodec(CodecFlags codec) {
        if (!isSupported(codec)) {
            return null;
        }
        CodecSupport support = known.get(codec);
        if (support == null) {
            support = new CodecSupport(codec);
            known.put(codec, support);
        }
        return support;
    }

    /** Grants the licensed codecs whose Configuration.Codec ordinals are in codes; null grants none. */
    public static synchronized void enable(int[] codes) {
        for (int i = 0; i < granted.length; i++) {
            granted[i] = false;
        }
        if (codes != null) {
            for (int code : codes) {
                if (code >= 0 && code < granted.length) {
                    granted[code] = true;
                }
            }
        }
    }

    private static boolean isSupported(CodecFlags codec) {
        switch (codec) {
            case H264_HI10P:
            case H265_MAIN10P:
            case H265_MAIN12P:
                return com.torvonex.videoplayer.L.isCustomCodecUsed();
            case AC3:
                return granted[Configuration.Codec.ac3.ordinal()];
            case EAC3:
                return granted[Configuration.Codec.eac3.ordinal()];
            case DTS:
                return granted[Configuration.Codec.dts.ordinal()];
            case TRUEHD:
                return granted[Configuration.Codec.truehd.ordinal()];
            default:
                return true;
        }
    }
}
