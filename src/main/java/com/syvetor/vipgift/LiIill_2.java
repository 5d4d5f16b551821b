package com.syvetor.vipgift;

public class LiIill_2 {
    public static String lLIl1Lli(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
