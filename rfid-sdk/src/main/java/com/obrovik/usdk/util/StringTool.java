/*
 * Formats bytes as hex text for logs or data, and parses hex text back into a number.
 */
package com.obrovik.usdk.util;

/**
 * Hex text helpers.
 */
public class StringTool {

    /**
     * len bytes from offset as hex separated by spaces, for logs: "0A FF".
     */
    public static String byteArrayToString(byte[] btAryHex, int nIndex, int nLen) {
        StringBuilder builder = new StringBuilder();
        for (int i = nIndex; i < nIndex + nLen; i++) {
            // The space goes before every byte except the first, so no separator is left trailing.
            if (i > nIndex) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", btAryHex[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Two upper-case hex characters a byte, no separators: {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String bytes2HexString(byte[] b) {
        return ConvertUtils.bytesToHexString(b, 0, b.length);
    }

    /**
     * Hex text as an unsigned number: "C8" gives 200.
     */
    public static int hexStringToAlgorism(String hex) {
        // Parsed as a long and then cast, so eight digits above 7FFFFFFF wrap: "FFFFFFFF" gives
        // -1; null or non-hex text throws.
        return (int) Long.parseLong(hex.trim(), 16);
    }
}
