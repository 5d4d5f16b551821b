/*
 * Forwards data and key unchanged to StringDecoder.decode.
 */
package com.syvetor.vipgift;

public class StringCipher {
    public static String decode(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
