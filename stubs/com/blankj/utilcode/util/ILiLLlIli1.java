// Stand-in for a shortened name of the utility library's ROM helper, found in no served
// package: it hands on to RomUtils of utilcode 1.31.1.
package com.blankj.utilcode.util;

public class ILiLLlIli1 {
    public static RomUtils.RomInfo Ll1i1Li1() {
        return RomUtils.getRomInfo();
    }

    public static boolean Ii1ILL() {
        return RomUtils.isXiaomi();
    }
}
