/*
 * A UTF-8 codec that works on signed Java bytes, so each byte kind is tested by its negative
 * value: continuation bytes are -128 to -65 (0x80 to 0xBF), valid two-byte leads -62 to -33,
 * three-byte leads -32 to -17, and four-byte leads -16 and above. partialState checks a chunk and
 * carries an unfinished trailing character to the next call in an int state. decodeUtf8 turns a
 * byte range into a String, and encodeUtf8 writes a CharSequence into a byte array and returns the
 * next write index. encodeUtf8Buffer hands ByteBuffer output to BaseUtf8Processor.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzrk;
import com.google.android.gms.internal.gtm.zztz;

import java.nio.ByteBuffer;

public final class Utf8Processor extends BaseUtf8Processor {
    // Returns 0 for well-formed input, -1 for malformed input, or the state of an incomplete trailing sequence.
    @Override
    public final int partialState(int state, byte[] bytes, int index, int limit) {
        // A nonzero state holds the lead byte (and any second and third byte, XORed in at bits 8
        // and 16) of a character the previous chunk ended in; the first bytes here complete it.
        if (state != 0) {
            if (index >= limit) return state;
            int b = (byte) state;
            if (b < -32) {
                // -62 is 0xC2, the smallest two-byte lead that is not an overlong form, and the
                // byte after it must be a continuation byte, at most -65.
                if (b < -62 || bytes[index++] > -65) return -1;
            } else if (b < -16) {
                // The lead is sign-extended, so the second byte is stored complemented and ~
                // restores it; a result of 0 means only the lead was carried.
                int b2 = (byte) ~(state >> 8);
                if (b2 == 0) {
                    b2 = bytes[index++];
                    if (index >= limit) return b2 > -65 ? -1 : b ^ (b2 << 8);
                }
                // After -32 (0xE0) the second byte must be at least -96 (0xA0) to rule out
                // overlong forms, and after -19 (0xED) it must be below -96 to rule out surrogates
                // D800 to DFFF.
                if (b2 > -65 || b == -32 && b2 < -96 || b == -19 && b2 >= -96 || bytes[index++] > -65)
                    return -1;
            } else {
                int b2 = (byte) ~(state >> 8);
                int b3 = 0;
                if (b2 == 0) {
                    b2 = bytes[index++];
                    if (index >= limit) return b2 > -65 ? -1 : b ^ (b2 << 8);
                } else {
                    b3 = (byte) (state >> 16);
                }
                if (b3 == 0) {
                    b3 = bytes[index++];
                    if (index >= limit) return b2 > -65 || b3 > -65 ? -1 : b ^ (b2 << 8) ^ (b3 << 16);
                }
                // The shift test rejects 0xF0 followed by a second byte below 0x90 (overlong) and
                // 0xF4 followed by 0x90 or more, or any lead above 0xF4 (beyond U+10FFFF).
                if (b2 > -65 || (b2 + 112 + (b << 28)) >> 30 != 0 || b3 > -65 || bytes[index++] > -65)
                    return -1;
            }
        }
        // A leading ASCII run is skipped in a tight loop, and a chunk that is all ASCII returns 0
        // right away.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) return 0;
        while (index < limit) {
            int b = bytes[index++];
            if (b >= 0) continue;
            if (b < -32) {
                // A two-byte lead as the last byte becomes the carried state; b is at most -33
                // here, so it cannot be mistaken for -1.
                if (index >= limit) return b;
                // This one test rejects both continuation bytes and the overlong leads 0xC0 and
                // 0xC1, since all of them are below -62.
                if (b >= -62 && bytes[index++] <= -65) continue;
                return -1;
            }
            if (b < -16) {
                if (index >= limit - 1) return zztz.a(bytes, index, limit);
                int b2 = bytes[index++];
                if (b2 > -65 || b == -32 && b2 < -96 || b == -19 && b2 >= -96 || bytes[index++] > -65)
                    return -1;
                continue;
            }
            if (index >= limit - 2) return zztz.a(bytes, index, limit);
            int b2 = bytes[index++];
            if (b2 <= -65) {
                if ((b2 + 112 + (b << 28)) >> 30 != 0 || bytes[index++] > -65 || bytes[index++] > -65)
                    return -1;
                continue;
            }
            // A four-byte lead whose next byte is not a continuation byte is malformed.
            return -1;
        }
        return 0;
    }

    @Override
    public final String decodeUtf8(byte[] bytes, int index, int size) throws zzrk {
        // Bitwise OR combines the sign bits so any negative value fails the check.
        if ((index | size | bytes.length - index - size) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d",
                    bytes.length, index, size));
        }
        int offset = index;
        final int limit = offset + size;

        // The longest possible resulting String is the same as the number of input bytes, when it is
        // all ASCII. For other cases, this over-allocates and we will truncate in the end.
        char[] resultArr = new char[size];
        int resultPos = 0;

        // Optimize for 100% ASCII.
        // This simple loop stops when we encounter a byte >= 0x80 (i.e. non-ASCII).
        while (offset < limit) {
            byte b = bytes[offset];
            if (!Dimens.isOneByte(b)) {
                break;
            }
            offset++;
            resultArr[resultPos++] = (char) b;
        }

        while (offset < limit) {
            // Leads are told apart by thresholds: below -32 takes the two-byte path, below -16 the
            // three-byte path, and the rest the four-byte path.
            byte byte1 = bytes[offset++];
            if (Dimens.isOneByte(byte1)) {
                resultArr[resultPos++] = (char) byte1;

                // Consume the following run of ASCII characters in one loop.
                while (offset < limit) {
                    byte b = bytes[offset];
                    if (!Dimens.isOneByte(b)) {
                        break;
                    }
                    offset++;
                    resultArr[resultPos++] = (char) b;
                }
            } else if (byte1 < -32) {
                // A lead without enough bytes left in the range throws what zzrk.g() returns
                // rather than reading past limit.
                if (offset >= limit) {
                    throw zzrk.g();
                }
                // resultPos++ passes the current slot and advances by one char.
                Dimens.handleTwoBytes(byte1, bytes[offset++], resultArr, resultPos++);
            } else if (byte1 < -16) {
                if (offset >= limit - 1) {
                    throw zzrk.g();
                }
                Dimens.handleThreeBytes(
                        byte1,
                        bytes[offset++],
                        bytes[offset++],
                        resultArr,
                        resultPos++);
            } else {
                if (offset >= limit - 2) {
                    throw zzrk.g();
                }
                byte byte2 = bytes[offset++];
                Dimens.handleFourBytes(
                        byte1,
                        byte2,
                        bytes[offset++],
                        bytes[offset++],
                        resultArr,
                        resultPos);
                resultPos += 2; // 4 bytes --> 2 chars
            }
        }

        // Only the filled prefix becomes the String; the 3 bytes E2 82 AC fill a 3-char array with
        // 1 char, giving a String of length 1.
        return new String(resultArr, 0, resultPos);
    }

    @Override
    public final int encodeUtf8(CharSequence in, byte[] out, int offset, int length) {
        // limit is one past the last writable index; the result is the index after the last byte
        // written, so "ab" written at offset 10 returns 12.
        int limit = offset + length;
        int a;
        // Short circuit for simple ASCII strings.
        for (a = 0; a < in.length() && a + offset < limit && in.charAt(a) < 0x80; ++a)
            out[offset + a] = (byte) in.charAt(a);

        if (a == in.length()) {
            return offset + a;
        }

        // offset now points past the ASCII prefix, and a is the index of the first char not yet
        // written.
        offset += a;

        char c;
        while (a < in.length()) {
            c = in.charAt(a);
            if (c < 0x80 && offset < limit) {
                out[offset++] = (byte) c;
            } else if (c < 0x800 && offset <= limit - 2) { // 11-bits
                // (0xF << 6) is 0x3C0, whose low byte 0xC0 marks a two-byte lead; U+00E9 becomes
                // C3 A9.
                out[offset++] = (byte) ((0xF << 6) | (c >>> 6));
                out[offset++] = (byte) (0x80 | (0x3F & c));
            } else if ((c < Character.MIN_SURROGATE || Character.MAX_SURROGATE < c)
                    && offset <= limit - 3) { // 16-bits
                // (0xF << 5) is 0x1E0, whose low byte 0xE0 marks a three-byte lead; U+20AC becomes
                // E2 82 AC.
                out[offset++] = (byte) ((0xF << 5) | (c >>> 12));
                out[offset++] = (byte) (0x80 | (0x3F & (c >>> 6)));
                out[offset++] = (byte) (0x80 | (0x3F & c));
            } else if (offset <= limit - 4) { // 17-bits min
                char low;
                // A high surrogate must be followed by its low surrogate; a is advanced to take
                // the low surrogate and stepped back so the exception reports the high one.
                if (a + 1 == in.length() || !Character.isSurrogatePair(c, (low = in.charAt(++a)))) {
                    throw new UnpairedSurrogateException(--a, in.length());
                }
                int codePoint = Character.toCodePoint(c, low);
                // (0xF << 4) is 0xF0, the four-byte lead; U+1F600 becomes F0 9F 98 80.
                out[offset++] = (byte) ((0xF << 4) | (codePoint >>> 18));
                out[offset++] = (byte) (0x80 | (0x3F & (codePoint >>> 12)));
                out[offset++] = (byte) (0x80 | (0x3F & (codePoint >>> 6)));
                out[offset++] = (byte) (0x80 | (0x3F & codePoint));
            } else {
                // When there is no room left, an unpaired surrogate is reported ahead of the
                // out-of-space error.
                if (Character.MIN_SURROGATE <= c && c <= Character.MAX_SURROGATE
                        && (a + 1 == in.length() || !Character.isSurrogatePair(c, in.charAt(a + 1)))) {
                    throw new UnpairedSurrogateException(a, in.length());
                }
                throw new ArrayIndexOutOfBoundsException(
                        "Failed writing " + c + " at index " + offset);
            }
            a++;
        }

        return offset;
    }

    @Override
    public final void encodeUtf8Buffer(CharSequence in, ByteBuffer out) {
        BaseUtf8Processor.encodeToBuffer(in, out);
    }
}
