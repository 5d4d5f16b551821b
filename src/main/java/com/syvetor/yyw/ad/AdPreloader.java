package com.syvetor.yyw.ad;

/**
 * Stand-in: there is no ad SDK in this build, so preloading an ad does nothing.
 */
public class AdPreloader {

    public static void preload() {
    }
}
