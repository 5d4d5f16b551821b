/*
 * decode and get both forward data and key to StringDecoder.decode and return its text.
 */
package com.syvetor.vipgift;

public class ObfuscatedStrings {
    public static String decode(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }

    public static String get(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
