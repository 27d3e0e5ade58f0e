package com.huawei.util;

import android.util.Base64;

import java.util.Locale;

/**
 * <p>Hex and Base64 codec utility, mainly used to encode and decode byte arrays.</p>
 * <p/>
 */
public final class HexCodec {
    private static final String HEX_CHARS = "0123456789ABCDEF";
    private static String[] HEX_DIGITS =
            {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    /**
     * Private
     */
    private HexCodec() {
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * Convert a byte array to a hex string.
     *
     * @param array A byte array.
     * @return the string represent the given byte array.
     */
    public static String toHexString(byte[] array) {
        StringBuffer result = new StringBuffer("");
        for (int i = 0; i < array.length; i++) {
            result.append(byteToHex(array[i]));
        }
        // byteToHex emits uppercase digits, so the result is lowercased: {0x0A, (byte) 0xFF} gives
        // "0aff".
        return result.toString().toLowerCase(Locale.US);
    }

    public static String byteToHex(byte buf) {
        int val = buf;
        // Java bytes are signed, so adding 256 keeps the table index in 0..15: (byte) 0xAB is -85,
        // which becomes 171 and then "A" and "B".
        if (val < 0)
            val += 256;
        return HEX_DIGITS[val / 16] + HEX_DIGITS[val % 16];
    }

    /**
     * Convert hex string to a bytes array
     *
     * @param string
     * @return bytes
     */
    public static byte[] fromHexString(String string) {
        // 如果是空，返回null
        if (StringUtils.isNullOrEmpty(string))
            return null;

        // Two characters make one byte, so an odd trailing character is ignored: "ABC" gives one
        // byte.
        int resultLength = string.length() / 2;
        // Uppercasing lets lowercase input match HEX_CHARS.
        char[] chars = string.toUpperCase(Locale.US).toCharArray();
        byte[] result = new byte[resultLength];
        for (int i = 0; i < resultLength; i++) {
            result[i] = (byte) ((hexCharToNibble(chars[2 * i]) << 4) | hexCharToNibble(chars[2 * i + 1]));
        }

        return result;
    }

    private static byte hexCharToNibble(char src) {
        return (byte) HEX_CHARS.indexOf(src);
    }

}
