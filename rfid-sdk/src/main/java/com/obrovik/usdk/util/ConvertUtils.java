/*
 * Converts between hex text and bytes and derives a Gen2 PC word from an EPC's length; every
 * method is static and none keeps state.
 */
package com.obrovik.usdk.util;

/**
 * Hex and Gen2 helpers for the reader calls.
 */
public class ConvertUtils {

    /**
     * "0A1f" gives {0x0A, 0x1F}. null for null, empty, odd-length or non-hex input.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty() || hexString.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hexString.charAt(i * 2), 16);
            int low = Character.digit(hexString.charAt(i * 2 + 1), 16);
            // Character.digit returns -1 for a non-hex character, so one bad digit anywhere
            // rejects the whole string instead of leaving a half-filled array.
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * len bytes from offset as upper-case hex, two characters a byte.
     */
    public static String bytesToHexString(byte[] src, int offset, int len) {
        StringBuilder builder = new StringBuilder();
        // There is no bounds check, so an offset plus len that runs past the array's end throws
        // ArrayIndexOutOfBoundsException.
        for (int i = offset; i < offset + len; i++) {
            builder.append(String.format("%02X", src[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * The Gen2 PC word for an EPC of this many hex characters: the length in words goes to bits
     * 15..11, so 24 characters (6 words) give "3000".
     */
    public static String getPC(String epcHex) {
        // Rounds up to whole 16-bit words, so 25 characters give 7 words; the 0x1F mask keeps only
        // five bits, so 32 words wrap to 0 and give "0000".
        int words = (epcHex.length() + 3) / 4;
        return String.format("%04X", (words & 0x1F) << 11);
    }
}
