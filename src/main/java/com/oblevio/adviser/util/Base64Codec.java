/*
 * Converts between byte arrays and standard Base64 text that uses the '+' and '/' alphabet with
 * '=' padding. The static block fills two lookup tables once. ENCODE_TABLE maps a 6-bit value to
 * its character, and DECODE_TABLE maps an ASCII character back to 0–63 or to -1. encode emits four
 * characters for every three bytes. decode first compacts away spaces, tabs and line breaks, then
 * reverses the mapping, and returns null on malformed input.
 */
package com.oblevio.adviser.util;

public final class Base64Codec {
    /**
     * Indexed by character code below 128. Every entry that is not given a 6-bit value stays -1,
     * which is how isValidChar rejects characters outside the alphabet, '=' included.
     */
    private static final byte[] DECODE_TABLE;
    private static final char[] ENCODE_TABLE;

    static {
    	
        DECODE_TABLE = new byte[128];
        ENCODE_TABLE = new char[64];
        for (int i = 0; i < 128; i++) {
        	DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
        	DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
        	DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
        	DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    private static boolean isPadding(char ch) {
        return ch == '=';
    }

    private static boolean isValidChar(char ch) {
        // The ch < 128 test must come first, since DECODE_TABLE has only 128 entries and a larger
        // char would index past it.
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

    public static String encode(byte[] in) {
        if (in == null) {
            return null;
        }
        // Output is four characters per started 24-bit group. For example, 5 bytes give 40 bits:
        // one full group plus a 16-bit remainder, so 8 characters.
        int bits = in.length * 8;
        if (bits == 0) {
            return "";
        }
        int remainder = bits % 24;
        int divisor = bits / 24;
        int length = divisor * 4;
        if (remainder != 0) {
            length += 4;
        }
        char[] buf = new char[length];
        int i = 0;
        int j = 0;
        for (int n = 0; n < divisor; n++) {
            byte b1 = in[i++];
            byte b2 = in[i++];
            byte b3 = in[i++];
            byte low2 = (byte) (b2 & 0x0f);
            byte low1 = (byte) (b1 & 0x3);
            // Java bytes are signed, so >> copies the sign bit in, and for a negative byte the XOR
            // clears those copied bits. Example: 0x80 is the int 0xFFFFFF80, which shifts to
            // 0xFFFFFFE0, and the XOR leaves 0x20 (32) in the low byte.
            byte high1 = (byte) ((b1 & Byte.MIN_VALUE) == 0 ? b1 >> 2
                    : b1 >> 2 ^ 0xC0);
            byte high2 = (byte) ((b2 & Byte.MIN_VALUE) == 0 ? b2 >> 4
                    : b2 >> 4 ^ 0xF0);
            byte high3 = (byte) ((b3 & Byte.MIN_VALUE) == 0 ? b3 >> 6
                    : b3 >> 6 ^ 0xFC);
            buf[j++] = ENCODE_TABLE[high1];
            buf[j++] = ENCODE_TABLE[high2 | (low1 << 4)];
            buf[j++] = ENCODE_TABLE[high3 | (low2 << 2)];
            buf[j++] = ENCODE_TABLE[b3 & 0x3f];
        }
        // A one-byte tail gives two characters plus "==". For the byte 65, high1 is 16 and low1 <<
        // 4 is 16, so the output is "QQ==".
        if (remainder == 8) {
            byte b1 = in[i++];
            byte low1 = (byte) (b1 & 0x3);
            byte high1 = (byte) ((b1 & Byte.MIN_VALUE) == 0 ? b1 >> 2
                    : b1 >> 2 ^ 0xC0);
            buf[j++] = ENCODE_TABLE[high1];
            buf[j++] = ENCODE_TABLE[low1 << 4];
            buf[j++] = '=';
            buf[j++] = '=';
        } else if (remainder == 16) {
            byte b1 = in[i++];
            byte b2 = in[i++];

            byte low2 = (byte) (b2 & 0x0f);
            byte low1 = (byte) (b1 & 0x3);
            byte high1 = (byte) ((b1 & Byte.MIN_VALUE) == 0 ? b1 >> 2
                    : b1 >> 2 ^ 0xC0);
            byte high2 = (byte) ((b2 & Byte.MIN_VALUE) == 0 ? b2 >> 4
                    : b2 >> 4 ^ 0xF0);

            buf[j++] = ENCODE_TABLE[high1];
            buf[j++] = ENCODE_TABLE[high2 | (low1 << 4)];
            buf[j++] = ENCODE_TABLE[low2 << 2];
            buf[j++] = '=';
        }
        return new String(buf);
    }

    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        }
        char[] chars = s.toCharArray();
        // stripWhitespace rewrites chars in place, so only the first len entries are meaningful
        // afterwards. The multiple-of-four check counts padding but not whitespace.
        int len = stripWhitespace(chars);
        if (len % 4 != 0) {
            return null;
        }
        int divisor = len / 4;
        if (divisor == 0) {
            return new byte[0];
        }
        // Sized for full groups; when the last group carries padding, a shorter copy is returned
        // instead.
        byte[] result = new byte[divisor * 3];
        int i = 0;
        int r = 0;
        // Every group except the last must be four alphabet characters, so an '=' before the final
        // group makes the decode return null.
        for (int n = 0; n < divisor - 1; n++) {
            if (!isValidChar(chars[i]) || !isValidChar(chars[i + 1])
                    || !isValidChar(chars[i + 2])
                    || !isValidChar(chars[i + 3])) {
                return null;
            }
            byte b0 = DECODE_TABLE[chars[i++]];
            byte b1 = DECODE_TABLE[chars[i++]];
            byte b2 = DECODE_TABLE[chars[i++]];
            byte b3 = DECODE_TABLE[chars[i++]];
            // The four 6-bit values are regrouped into three bytes, and each cast drops the bits
            // shifted above the byte.
            result[r++] = (byte) (b0 << 2 | b1 >> 4);
            result[r++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            result[r++] = (byte) (b2 << 6 | b3);
        }
        if (!isValidChar(chars[i]) || !isValidChar(chars[i + 1])) {
            return null;
        }
        byte b0 = DECODE_TABLE[chars[i++]];
        byte b1 = DECODE_TABLE[chars[i++]];
        char c3 = chars[i++];
        char c4 = chars[i++];
        if (isValidChar(c3) && isValidChar(c4)) {
            byte b2 = DECODE_TABLE[c3];
            byte b3 = DECODE_TABLE[c4];
            result[r++] = (byte) (b0 << 2 | b1 >> 4);
            result[r++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            result[r++] = (byte) (b2 << 6 | b3);
            return result;
        }
        if (isPadding(c3) && isPadding(c4)) {
            // With "==" only 8 of the 12 bits in the first two characters are data, so the four
            // leftover low bits of b1 must be zero. "QQ==" passes (16 & 0xf is 0) and decodes to
            // 16 << 2 | 16 >> 4 = 65.
            if ((b1 & 0xf) != 0) {
                return null;
            }
            byte[] newResult = new byte[(divisor - 1) * 3 + 1];
            System.arraycopy(result, 0, newResult, 0, (divisor - 1) * 3);
            newResult[r] = (byte) (b0 << 2 | b1 >> 4);
            return newResult;
        }
        if (isValidChar(c3) && isPadding(c4)) {
            byte b2 = DECODE_TABLE[c3];
            // With a single '=' the two leftover low bits of b2 must be zero, mirroring the check
            // for "==".
            if ((b2 & 3) != 0) {
                return null;
            }
            byte[] newResult = new byte[(divisor - 1) * 3 + 2];
            System.arraycopy(result, 0, newResult, 0, (divisor - 1) * 3);
            newResult[r++] = (byte) (b0 << 2 | b1 >> 4);
            newResult[r] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            return newResult;
        }
        // Reached for padding followed by a non-padding character, such as "QQ=A", and for a third
        // character outside the alphabet.
        return null;
    }

    /**
     * Returns how many characters were kept at the front of data; null yields 0.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int p = 0;
        int l = data.length;
        for (int i = 0; i < l; i++) {
            if (!isWhitespace(data[i])) {
                data[p++] = data[i];
            }
        }
        return p;
    }
}
