package unnamed;

import java.util.Map;

/**
 * Hints are passed with each call, not stored on the decoder.
 */
public interface BitmapDecoder {

    /**
     * Decodes the given source, using the given hints.
     */
    DecodeResult decode(Source source, Map<DecodeHint, ?> hints);

    /** Resets the decoder. */
    void reset();
}
