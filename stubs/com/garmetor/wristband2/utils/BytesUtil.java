// Stand-in for the wristband SDK: byte helpers.
package com.garmetor.wristband2.utils;

public final class BytesUtil {
    private BytesUtil() {
    }

    /** The bytes that pairs of hex digits spell, or null for an odd length or a non-hex digit. */
    public static byte[] hexStr2Bytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
