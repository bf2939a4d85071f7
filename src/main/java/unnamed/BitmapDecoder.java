package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Map;

/**
 * Hints are passed with each call, not stored on the decoder.
 */
public interface BitmapDecoder {

    /**
     * Decodes the given source, using the given hints.
     */
    Result decode(BinaryBitmap source, Map<DecodeHintType, ?> hints);

    /** Resets the decoder. */
    void reset();
}
