package com.syvetor.vipgift.constants;

import com.syvetor.vipgift.StringDecoder;

public interface StringConstants {
    interface Keys {
        String decodedText = StringDecoder.decode(new byte[] {}, new byte[] {});
        int keyOffset = Integer.parseInt(StringDecoder.decode(new byte[] {}, new byte[] {})) + 100000;
    }
}
