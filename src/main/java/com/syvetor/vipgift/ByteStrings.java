/*
 * Passes data and key straight to StringDecoder.decode and returns its text.
 */
package com.syvetor.vipgift;

public class ByteStrings {
    public static String decode(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
