/*
 * Converts between bytes and standard Base64 text, using the alphabet and a reverse table, codes,
 * that the static block fills once. decode skips any character outside the 64 symbols, '='
 * included, and streams six bits at a time through an int buffer; encode packs up to three bytes
 * into 24 bits per four characters, padding with '='.
 */
package com.solbeno;

public class Base64Util
{
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private static byte[] codes = new byte[256];
    static {
        // Every slot starts at -1, so only the ranges set below count as symbols.
        for (int i = 0; i < 256; ++i) {
            codes[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; ++i) {
            codes[i] = (byte)(i - 'A');
        }
        for (int i = 'a'; i <= 'z'; ++i) {
            codes[i] = (byte)(26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; ++i) {
            codes[i] = (byte)(52 + i - '0');
        }
        codes['+'] = 62;
        codes['/'] = 63;
    }
    
    public static byte[] decode(String src) {
        int length = src.length();
        for (int i = 0; i < src.length(); ++i) {
            // Chars above 0xFF are skipped before indexing, as codes has only 256 entries.
            if (src.charAt(i) > '\u00ff' || codes[src.charAt(i)] < 0) {
                --length;
            }
        }
        // A remainder of 2 or 3 adds one or two bytes: 6 symbols give 6/4*3 + 1 = 4.
        int bytes = length / 4 * 3;
        switch (length % 4) {
            case 3: {
                bytes += 2;
                break;
            }
            case 2: {
                ++bytes;
                break;
            }
            default: {
                break;
            }
        }
        byte[] result = new byte[bytes];
        int index = 0;
        int buffer = 0;
        int shift = 0;
        for (int j = 0; j < src.length(); ++j) {
            final byte value = (src.charAt(j) > '\u00ff') ? -1 : codes[src.charAt(j)];
            if (value >= 0) {
                shift += 6;
                buffer = (buffer << 6 | value);
                // For "TQ==", T=19 then Q=16 make buffer 1232 at shift 12, so 1232 >> 4 = 77
                // (0x4D) is written.
                if (shift >= 8) {
                    shift -= 8;
                    result[index] = (byte)(buffer >> shift & 0xFF);
                    ++index;
                }
            }
        }
        if (index != result.length) {
            return new byte[0];
        }
        return result;
    }
    
    
    public static String encode(final byte[] data) {
        return encode(data, data.length);
    }

    
    public static String encode(final byte[] data, final int length) {
        // Four characters per started group of three bytes, so 4 bytes give (4+2)/3*4 = 8.
        char[] chars = new char[(length + 2) / 3 * 4];
        int value = 0;
        int index = 0;
        for (int i = 0; i < length;) {
            value = (data[i] & 0xFF) << 8;
            boolean hasSecondByte = false;
            boolean hasThirdByte = false;
            if (++i < length) {
                value |= (data[i] & 0xFF);
                hasSecondByte = true;
            }
            value <<= 8;
            if (++i < length) {
                value |= (data[i] & 0xFF);
                hasThirdByte = true;
            }
            // Missing bytes stay zero in value and their characters become '='; one 0x4D byte
            // gives "TQ==".
            chars[index + 3] = alphabet[hasThirdByte ? (value & 0x3F) : 64];
            value >>= 6;
            chars[index + 2] = alphabet[hasSecondByte ? (value & 0x3F) : 64];
            value >>= 6;
            chars[index + 1] = alphabet[value & 0x3F];
            value >>= 6;
            chars[index + 0] = alphabet[value & 0x3F];
            ++i;
            index += 4;
        }
        return new String(chars);
    }
}
