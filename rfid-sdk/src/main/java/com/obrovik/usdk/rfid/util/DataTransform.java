/*
 * Wraps the shared hex parser in two forms: one passes its null result through, the other turns
 * every failure into an empty array.
 */
package com.obrovik.usdk.rfid.util;

import com.obrovik.usdk.util.ConvertUtils;

/**
 * Hex to bytes for mask data.
 */
public class DataTransform {

    /**
     * null for null, empty or bad hex.
     */
    public static byte[] hexStringToBytes(String hexString) {
        return ConvertUtils.hexStringToBytes(hexString);
    }

    /**
     * For mask data handed straight to the reader: never null (empty for null, empty or bad hex),
     * and an odd last digit is padded with 0, since only the mask's bit length is compared.
     */
    public static byte[] hexStringToBytes2(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        // Padding happens before parsing, so "ABC" becomes "ABC0" and gives {0xAB, 0xC0}.
        byte[] bytes = ConvertUtils.hexStringToBytes(hexString.length() % 2 == 0 ? hexString : hexString + "0");
        return bytes == null ? new byte[0] : bytes;
    }
}
