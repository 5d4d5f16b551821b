package com.syvetor.vipgift;

import java.nio.charset.StandardCharsets;

// Reader of the code's hidden strings. It decodes nothing: the data comes back as UTF-8 text.
public class StringDecoder {
    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
