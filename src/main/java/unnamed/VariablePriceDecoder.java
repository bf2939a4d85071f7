/*
 * Builds a text result from at least 48 bits: a compressed GTIN, then an application identifier
 * made from "(392" and one more digit, then the general-purpose field from offset 50 onward.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public final class VariablePriceDecoder extends GeneralDecoder {

    public VariablePriceDecoder(BitInfo information) {
        super(information);
    }

    @Override
    public String parseInformation() throws NotFoundException {
        // Fewer than 48 bits can't hold the fixed prefix, so the decode fails as not found.
        if (information.size < 48) {
            throw NotFoundException.e;
        }
        StringBuilder decodedInformation = new StringBuilder();
        appendCompressedGtin(decodedInformation, 8);
        // The number read at offset 48 completes the identifier; for example, 3 yields "(3923)".
        int lastAIdigit = generalDecoder.extractNumericValue(48, 2);
        decodedInformation.append("(392").append(lastAIdigit).append(')');

        decodedInformation.append(generalDecoder.decodeGeneralPurposeField(50, null).decodedText);

        return decodedInformation.toString();
    }
}
